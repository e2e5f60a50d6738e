/*
 * Runs a Subinstaller whose merge modules are other built installers, either read from a folder at
 * install time or packed into the parent archive. It counts the child runs from console.txt in
 * $INSTALLER_TEMP_DIR$. The success test also reads each child's .properties file for the outbound
 * variable and the silent merge-module settings. The refusal test walks one action through three
 * missing-module cases, each with status 98.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.TestSupport.action;
import static com.zerog.ia.installer.TestSupport.build;
import static com.zerog.ia.installer.TestSupport.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Main;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;
import unnamed.ZeroGb;
import unnamed.ZeroGh;

public class SubinstallerTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // builds the parent installer holding one Subinstaller, opens it and runs the action
    private String install(String properties) throws Exception {
        // Each call builds into a new folder, so two installs in one test keep separate project
        // files.
        File archive = build(dir.newFolder(), action("Subinstaller", properties));
        Subinstaller action = (Subinstaller)Main.open(archive).getActions().elementAt(0);
        // PARENT_COLOR is set after open and before installSelf, so the outbound value
        // $PARENT_COLOR$ resolves to blue for the children.
        ZeroGaq.b().setVariable("PARENT_COLOR", "blue");
        IAStatus status = action.installSelf();
        // Status 94 is the only result accepted; the substituted temp directory is returned so the
        // caller can read what the child runs wrote there.
        assertEquals(status.toString(), 94, status.getStatus());
        return ZeroGaq.b().substitute("$INSTALLER_TEMP_DIR$");
    }

    // the child installers' output, checked for the given number of runs of None
    private static void assertRuns(String temp, int runs) throws Exception {
        String console = new String(Files.readAllBytes(new File(temp, "console.txt").toPath()));
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts the matches even when
        // the text ends with one; two matches give three pieces, hence 2.
        assertEquals(console, runs, console.split("Nothing\n    Status: SUCCESSFUL", -1).length - 1);
    }

    @Test
    public void launchesEachMergeModuleAsASilentInstaller() throws Exception {
        assumeTrue(ZeroGb.ao); // the shell script route; Windows needs a native launcher
        ZeroGh.setMode(0);
        File modules = dir.newFolder("modules");
        File module = build(dir.newFolder(), action("None", ""));
        // The same one-action installer is copied under two names, so each child run prints one
        // None status.
        Files.copy(module.toPath(), new File(modules, "a.iam.zip").toPath());
        Files.copy(module.toPath(), new File(modules, "b.iam.zip").toPath());

        String temp = install("<void property=\"usesInstallTimeSubInstaller\"><boolean>true</boolean></void>"
                + property("installTimeSubInstallerPath", modules.getPath())
                + "<void property=\"outboundVariables\"><void method=\"add\">"
                + "<object class=\"com.zerog.ia.installer.util.VariablePropertyDataIP\">"
                + property("propertyName", "COLOR") + property("propertyValue", "$PARENT_COLOR$")
                + "</object></void></void>");
        assertRuns(temp, 2);
        // One .properties file per child run is expected, each holding COLOR as blue, INSTALLER_UI
        // as SILENT and MERGE_MODULE as true.
        File[] files = new File(temp).listFiles((d, name) -> name.endsWith(".properties"));
        assertEquals(2, files.length);
        for (int n = 0; n < files.length; n++) {
            Properties props = new Properties();
            FileInputStream in = new FileInputStream(files[n]);
            props.load(in);
            in.close();
            assertEquals("blue", props.getProperty("COLOR"));
            assertEquals("SILENT", props.getProperty("INSTALLER_UI"));
            assertEquals("true", props.getProperty("MERGE_MODULE"));
        }

        // a merge module built into the installer archive
        assertRuns(install(property("resourcePath", modules.getPath()) + property("resourceName", "a.iam.zip")), 1);
    }

    @Test
    public void refusesWhenThereIsNoMergeModule() throws Exception {
        ZeroGh.setMode(0);
        // A new action with the install-time flag but no path is refused with "No path specified".
        // Setting the path to a folder without modules changes the message. Clearing the flag
        // switches to the archive-resource route with its own message.
        Subinstaller action = new Subinstaller();
        action.setUsesInstallTimeSubInstaller(true);
        IAStatus status = action.installSelf();
        assertEquals(98, status.getStatus());
        assertTrue(status.toString(), status.toString().contains("No path specified"));

        action.setInstallTimeSubInstallerPath(dir.getRoot().getPath());
        status = action.installSelf();
        assertEquals(98, status.getStatus());
        assertTrue(status.toString(), status.toString().contains("No Merge Modules found at location " + dir.getRoot().getPath()));

        action.setUsesInstallTimeSubInstaller(false);
        status = action.installSelf();
        assertEquals(98, status.getStatus());
        assertTrue(status.toString(), status.toString().contains("No Merge Modules were specified"));
    }
}
