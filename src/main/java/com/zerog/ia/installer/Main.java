/*
 * Starts an installer from the command line and runs it. main reads option pairs and a properties
 * file into installer variables, picks the UI mode, finds the archive holding the script on the
 * class path and passes it to install. install decodes the Installer through open, runs its
 * actions, then those deferred while they ran, then those queued for phase 2, and finally notifies
 * listeners and closes the archive, with run reporting each action's outcome on standard output.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;

import unnamed.ZeroGaq;
import unnamed.ZeroGb6;
import unnamed.ZeroGh;

/**
 * Runs an installer: the installer archive is the class path entry holding InstallScript.xml.
 * Usage: Main [-i silent|console|swing|awt] [-f properties-file]
 * Each key of the properties file is a variable; INSTALLER_UI sets the UI mode like -i.
 */
public class Main
{
    public static final String SCRIPT = "InstallScript.xml";
    /**
     * The index in this array is the number handed to ZeroGh.setMode, so the order matters; 3,
     * console, is also the default.
     */
    private static final String[] MODES = { "silent", "awt", "swing", "console" };

    public static void main(String[] args) throws Exception {
        String mode = null;
        Properties variables = new Properties();
        // Arguments are read in pairs, so a trailing lone argument is ignored and an unknown flag
        // skips its value too; for -i silent -f a.properties, mode becomes silent and a.properties
        // is loaded.
        for (int n = 0; n + 1 < args.length; n += 2) {
            if (args[n].equals("-i")) {
                mode = args[n + 1];
            }
            else if (args[n].equals("-f")) {
                FileInputStream in = new FileInputStream(args[n + 1]);
                variables.load(in);
                in.close();
            }
        }
        for (Enumeration keys = variables.propertyNames(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            ZeroGaq.b().setVariable(key, variables.getProperty(key));
        }
        // Checked after all arguments, so INSTALLER_UI from the file overrides -i wherever it
        // appears.
        if (variables.getProperty("INSTALLER_UI") != null) {
            mode = variables.getProperty("INSTALLER_UI");
        }
        int ui = 3;
        // Compared ignoring case, so Swing gives 2; an unknown or absent mode leaves 3.
        for (int n = 0; mode != null && n < MODES.length; n++) {
            if (MODES[n].equalsIgnoreCase(mode)) {
                ui = n;
            }
        }
        ZeroGh.setMode(ui);
        URL script = Thread.currentThread().getContextClassLoader().getResource(SCRIPT);
        if (script == null) {
            System.err.println("No installer archive (holding " + SCRIPT + ") on the class path.");
            return;
        }
        // The script must come from a jar, since only then does the connection cast to
        // JarURLConnection; its jar file URL names the archive itself.
        File archive = new File(((JarURLConnection)script.openConnection()).getJarFileURL().toURI());
        install(archive);
    }

    // reads the installer of the archive, ready to run: its archive and $INSTALLER_TEMP_DIR$ set
    public static Installer open(File archive) throws Exception {
        ZipFile zip = new ZipFile(archive);
        XMLDecoder decoder = new XMLDecoder(zip.getInputStream(zip.getEntry(SCRIPT)), null, null, Thread.currentThread().getContextClassLoader());
        Installer installer = (Installer)decoder.readObject();
        decoder.close();
        // The zip stays open so actions can read entries while they run; install closes it at the
        // end.
        installer.setZip(new ZipLayer(zip));
        File temp = Files.createTempDirectory("installer").toFile();
        ZeroGaq.b().setVariable("INSTALLER_TEMP_DIR", temp.getAbsolutePath());
        return installer;
    }

    // runs the installer of the archive
    public static void install(File archive) throws Exception {
        Installer installer = open(archive);
        Vector actions = installer.getActions();
        Hashtable rules = new Hashtable();
        // Abort is checked before each action, so the running one finishes; actions deferred
        // during this loop are picked up below.
        for (int n = 0; n < actions.size() && !installer.isAborted(); n++) {
            run((Action)actions.elementAt(n), rules);
        }
        Vector deferred = installer.takeDeferred();
        for (int n = 0; n < deferred.size() && !installer.isAborted(); n++) {
            run((Action)deferred.elementAt(n), rules);
        }
        // Phase 2 actions run even after an abort, since this loop does not check it.
        Vector queued = AAMgr.k().takeQueued(2);
        for (int n = 0; n < queued.size(); n++) {
            run((Action)queued.elementAt(n), rules);
        }
        ZeroGb6.j().a();
        installer.notifyEnd(new EndEvent(installer));
        installer.getZip().getZipFile().close();
        InstallDirectory.a(new File(ZeroGaq.b().substitute("$INSTALLER_TEMP_DIR$")), true);
    }

    private static void run(Action action, Hashtable rules) {
        System.out.println(action.getLogDescription());
        if (!action.hasInstallPermissions()) {
            System.out.println("    Status: REFUSED: this action is not licensed");
            return;
        }
        if (!action.checkRulesSelf(rules)) {
            System.out.println("    Status: SKIPPED: its rules are not met");
            return;
        }
        try {
            // Exceptions are caught so one failing action does not stop the rest; a null status
            // counts as success, and each line of a multi-line status is indented by four spaces.
            IAStatus status = action.installSelf();
            System.out.println("    " + (status == null ? "Status: SUCCESSFUL" : status.toString().replaceAll("\n", "\n    ")));
        }
        catch (Throwable t) {
            t.printStackTrace();
            System.out.println("    Status: FATAL ERROR: " + t);
        }
    }
}
