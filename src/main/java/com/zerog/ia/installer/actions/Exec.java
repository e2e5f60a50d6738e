/*
 * Base for actions that run an external command: a looks up the program first, then either hands
 * the command off without waiting or runs it, echoes its output to standard error and turns a
 * nonzero exit into an IOException.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;

import java.io.File;
import java.io.IOException;

import unnamed.ZeroGb;

/**
 * An action that runs a command.
 */
public abstract class Exec extends Action implements PleaseWaitPanelUser
{
    // wait for the process to end
    public boolean d = true;
    private boolean showPleaseWaitPanel = false;

    public void setShowPleaseWaitPanel(boolean showPleaseWaitPanel) {
        this.showPleaseWaitPanel = showPleaseWaitPanel;
    }

    public boolean getShowPleaseWaitPanel() {
        return this.showPleaseWaitPanel;
    }

    public void setWaitForProcess(boolean waitForProcess) {
        this.d = waitForProcess;
    }

    public boolean getWaitForProcess() {
        return this.d;
    }

    public boolean getSuppressConsoleWindow() {
        return false;
    }

    /**
     * Runs the command, echoing its output after the label. Returns false when it cannot run
     * now because its program is not there (yet); throws when it runs and fails.
     */
    public boolean a(String[] cmd, boolean wait, String label) throws IOException {
        if (!found(cmd[0])) {
            System.err.println(label + ": " + cmd[0] + " not found, deferred");
            return false;
        }
        // When not waiting, nothing about the outcome is checked and true is returned.
        if (!wait) {
            ZeroGb.a(cmd, false, label, false, false);
            return true;
        }
        // The code reads result[0] as the exit status text and result[1] as the output, split on
        // either line ending.
        String[] result = ZeroGb.run(cmd);
        String[] lines = result[1].split("\\r?\\n");
        for (int n = 0; n < lines.length; n++) {
            System.err.println(label + ": " + lines[n]);
        }
        if (!result[0].equals("0")) {
            // The message names only the program and its first argument.
            throw new IOException(cmd[0] + (cmd.length > 1 ? " " + cmd[1] : "") + " failed (" + result[0] + "): " + result[1].trim());
        }
        return true;
    }

    private static boolean found(String program) {
        // A name containing a separator is checked as a path as given.
        if (program.indexOf('/') != -1 || program.indexOf('\\') != -1) {
            return new File(program).canExecute();
        }
        // With no PATH set the list is empty and the program counts as not found; for tar with
        // PATH /bin:/usr/bin on Unix, /bin/tar then /usr/bin/tar are tried, plus tar.exe in each
        // when ZeroGb.an is set.
        String[] dirs = System.getenv("PATH") == null ? new String[0] : System.getenv("PATH").split(File.pathSeparator);
        for (int n = 0; n < dirs.length; n++) {
            if (new File(dirs[n], program).canExecute() || ZeroGb.an && new File(dirs[n], program + ".exe").canExecute()) {
                return true;
            }
        }
        return false;
    }
}
