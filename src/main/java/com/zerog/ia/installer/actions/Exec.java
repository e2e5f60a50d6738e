package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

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
    public boolean a(String[] cmd, boolean wait, String label) throws IOException, InterruptedException {
        if (!found(cmd[0])) {
            System.err.println(label + ": " + cmd[0] + " not found, deferred");
            return false;
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Process process = pb.start();
        process.getOutputStream().close();
        if (!wait) {
            return true;
        }
        StringBuffer output = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            System.err.println(label + ": " + line);
            output.append(line).append(' ');
        }
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IOException(cmd[0] + " " + cmd[1] + " failed (" + exit + "): " + output.toString().trim());
        }
        return true;
    }

    private static boolean found(String program) {
        if (program.indexOf('/') != -1 || program.indexOf('\\') != -1) {
            return new File(program).canExecute();
        }
        String[] dirs = System.getenv("PATH") == null ? new String[0] : System.getenv("PATH").split(File.pathSeparator);
        for (int n = 0; n < dirs.length; n++) {
            if (new File(dirs[n], program).canExecute() || new File(dirs[n], program + ".exe").canExecute()) {
                return true;
            }
        }
        return false;
    }
}
