/*
 * Builds installer archives from project text and checks what a run prints. One run goes through
 * Main.main with the archive reachable from the thread's context class loader: a None action
 * succeeds and a PrintToConsole action is refused as unlicensed. The other goes through
 * Main.install, where an action that defers another and then aborts stops every later and deferred
 * action.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void runsTheArchiveOnTheClassPathAndRefusesUnlicensedActions() throws Exception {
        File archive = TestSupport.build(dir.getRoot(), TestSupport.action("None", "")
                + TestSupport.action("PrintToConsole", TestSupport.property("theString", "hello")));
        final String[] args = { "-i", "silent" };
        ClassLoader saved = Thread.currentThread().getContextClassLoader();
        // Main.main gets no archive path, only -i silent, so the archive is put on a
        // URLClassLoader, set as context loader with the old loader as its parent.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { archive.toURI().toURL() }, saved));
        String out;
        try {
            out = TestSupport.out(() -> { Main.main(args); return null; });
        }
        finally {
            // Restored in finally so a failing run never leaves later tests with this loader.
            Thread.currentThread().setContextClassLoader(saved);
        }
        assertTrue(out, out.contains("Nothing\n    Status: SUCCESSFUL"));
        assertTrue(out, out.contains("Output Text to Console: hello\n    Status: REFUSED: this action is not licensed"));
    }

    // an action that defers another, as an action whose program is not there yet does, then stops the installer
    public static class Aborts extends Action
    {
        public IAStatus installSelf() {
            this.getInstaller().defer(new com.zerog.ia.installer.actions.None());
            this.getInstaller().abort();
            return null;
        }
    }

    @Test
    public void anAbortedInstallRunsNoFurtherOrDeferredAction() throws Exception {
        final File archive = TestSupport.build(dir.getRoot(), "<void method=\"add\"><object class=\"com.zerog.ia.installer.MainTest$Aborts\"/></void>"
                + TestSupport.action("None", ""));
        String out = TestSupport.out(() -> { Main.install(archive); return null; });
        // Aborts returns null, yet it must be printed first and as successful.
        assertTrue(out, out.startsWith("MainTest$Aborts\n    Status: SUCCESSFUL\n"));
        assertFalse(out, out.contains("Nothing"));
    }
}
