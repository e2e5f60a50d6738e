/*
 * Exercises PrintToConsole, None and ProductRegistryLoader as built into an installer and reopened
 * through Main.open, reading what they print on System.err through the err helper. The registry
 * test loads productRegistry.properties from the Uninstall folder of $USER_INSTALL_DIR$ and checks
 * the entries through ZeroGaw.e(). It then points the variable at a folder without the file.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;
import unnamed.ZeroGaw;

public class SimpleActionsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // the last action of an installer built of the given actions, opened as Main opens it
    private Action open(String actions) throws Exception {
        return (Action)Main.open(TestSupport.build(dir.newFolder(), actions)).getActions().lastElement();
    }

    // what the call prints on System.err
    private static String err(Callable call) throws Exception {
        PrintStream saved = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bytes, true));
        try {
            call.call();
        }
        finally {
            // System.err is restored in finally so a throwing call does not leave later output
            // going into the buffer.
            System.setErr(saved);
        }
        return bytes.toString();
    }

    @Test
    public void printToConsolePrintsTheSubstitutedTextAndEchoesOnUninstall() throws Exception {
        final PrintToConsole action = (PrintToConsole)open(TestSupport.action("PrintToConsole",
                TestSupport.property("theString", "Installing into $USER_INSTALL_DIR$")));
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", "/opt/app");
        // A one-element array lets the lambda hand the status back out, since a lambda cannot
        // assign a local variable.
        final IAStatus[] status = new IAStatus[1];
        assertEquals("Installing into /opt/app\n", err(() -> status[0] = action.installSelf()));
        assertEquals(99, status[0].getStatus());
        assertEquals(-3, status[0].getReportLevel());
        // Method a is expected to print its argument on System.err as well, followed by a newline.
        assertEquals("bye\n", err(() -> action.a("bye")));
    }

    @Test
    public void noneSucceeds() throws Exception {
        assertEquals(99, open(TestSupport.action("None", "")).installSelf().getStatus());
    }

    @Test
    public void registryIsLoadedFromTheUninstallerFolderAndEmptyWithoutAFile() throws Exception {
        // The loader is the last action, so open returns it; InstallUninstaller comes before it in
        // the same installer.
        final Action loader = open(TestSupport.action("InstallUninstaller", "") + TestSupport.action("ProductRegistryLoader", ""));
        File product = dir.newFolder("product");
        new File(product, "Uninstall").mkdir();
        FileWriter out = new FileWriter(new File(product, "Uninstall/productRegistry.properties"));
        out.write("com.example.app=/opt/app\n");
        out.close();
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", product.getAbsolutePath());
        String log = err(() -> loader.installSelf());
        // The log line gives the count of properties read, here 1, and the file's path under the
        // Uninstall folder.
        assertTrue(log, log.contains("1 product(s) read from " + new File(product, "Uninstall/productRegistry.properties")));
        assertEquals("/opt/app", ZeroGaw.e().getProperty("com.example.app"));
        // Loading again from a folder without the file leaves ZeroGaw.e() empty, so entries from
        // the earlier load do not survive.
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", dir.newFolder("other").getAbsolutePath());
        loader.installSelf();
        assertTrue(ZeroGaw.e().isEmpty());
    }
}
