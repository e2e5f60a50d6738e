package com.zerog.ia.installer;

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
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { archive.toURI().toURL() }, saved));
        String out;
        try {
            out = TestSupport.out(() -> { Main.main(args); return null; });
        }
        finally {
            Thread.currentThread().setContextClassLoader(saved);
        }
        assertTrue(out, out.contains("Nothing\n    Status: SUCCESSFUL"));
        assertTrue(out, out.contains("Output Text to Console: hello\n    Status: REFUSED: this action is not licensed"));
    }
}
