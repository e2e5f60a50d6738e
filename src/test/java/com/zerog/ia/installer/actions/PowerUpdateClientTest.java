/*
 * Builds an installer holding one PowerUpdateClient whose Unix source is a zip in the project
 * folder, installs it, and checks what lands under $USER_INSTALL_DIR$/client. A second test checks
 * the refusals for a missing or non-zip source name. Both tests run only when ZeroGb.ao is true
 * and ZeroGb.z is false.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;
import unnamed.ZeroGb;

public class PowerUpdateClientTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void installsTheUnixClientFromTheInstallerArchive() throws Exception {
        Assume.assumeTrue(ZeroGb.ao && !ZeroGb.z);
        File root = dir.getRoot();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "pu-unix.zip")));
        // Entries under powerupdate/ are expected to be unpacked with that prefix removed, while
        // readme.txt outside it is expected to be skipped; the lib/ directory entry carries no
        // bytes.
        String[][] entries = { { "powerupdate/update", "#!/bin/sh\n" }, { "powerupdate/update.lax", "lax.main.class=U\n" },
                               { "powerupdate/lib/", "" }, { "powerupdate/lib/u.jar", "jar" }, { "readme.txt", "not mine" } };
        for (int n = 0; n < entries.length; n++) {
            zip.putNextEntry(new ZipEntry(entries[n][0]));
            zip.write(entries[n][1].getBytes());
        }
        zip.close();
        File archive = TestSupport.build(root, TestSupport.action("PowerUpdateClient",
                TestSupport.property("unixSourceName", "pu-unix.zip") + TestSupport.property("unixSourcePath", "$IA_PROJECT_DIR$")
                + TestSupport.property("destinationPath", "$USER_INSTALL_DIR$/client")));
        Installer installer = Main.open(archive);
        try {
            installer.setCanInstallVM(true);
            ZeroGaq.b().setVariable("USER_INSTALL_DIR", root + "/app");
            PowerUpdateClient action = (PowerUpdateClient)installer.getActions().elementAt(0);
            // 38 is the sum of the entry contents: 10 + 17 + 0 + 3 + 8 bytes.
            assertEquals(38, action.getSizeOfUnixArchive());
            IAStatus status = action.installSelf();
            assertEquals(status.toString(), 95, status.getStatus());
        }
        finally {
            // Closing in finally releases the archive's zip file even when an assertion above
            // throws.
            installer.getZip().getZipFile().close();
        }
        File client = new File(root, "app/client");
        assertEquals("jar", new String(Files.readAllBytes(new File(client, "lib/u.jar").toPath())));
        assertFalse(new File(client, "readme.txt").exists());
        // The update launcher is expected to be left executable with mode rwxr-xr-x.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(client, "update").toPath())));
        String lax = new String(Files.readAllBytes(new File(client, "update.lax").toPath()));
        // The original lax lines stay first and the current-VM entry is appended, pointing at the
        // jre folder under the install directory, with no update.lax2 left behind.
        assertTrue(lax, lax.startsWith("lax.main.class=U\n#   LAX.NL.CURRENT.VM\n"));
        assertTrue(lax, lax.endsWith("\nlax.nl.current.vm=" + root + "/app/jre"));
        assertFalse(new File(client, "update.lax2").exists());
    }

    @Test
    public void refusesAMissingOrNonZipSource() throws Exception {
        Assume.assumeTrue(ZeroGb.ao && !ZeroGb.z);
        PowerUpdateClient action = new PowerUpdateClient();
        // A fresh action has no source name, so its rule check fails and installing reports the
        // missing-ZIP message; a .tar name then reports the invalid-ZIP message instead.
        assertFalse(action.checkRulesSelf(new Hashtable()));
        IAStatus status = action.installSelf();
        assertEquals(97, status.getStatus());
        assertEquals("No PowerUpdate Client Source ZIP Specified", status.getMessages().elementAt(0));
        action.setUnixSourceName("client.tar");
        status = action.installSelf();
        assertEquals(97, status.getStatus());
        assertEquals("Invalid PowerUpdate Client Source ZIP Specified", status.getMessages().elementAt(0));
    }
}
