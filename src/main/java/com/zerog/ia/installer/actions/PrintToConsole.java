/*
 * Action that writes its text, after variable substitution, to standard error when it runs;
 * canBePreAction and canBePostAction both return true. As an Uninstallable it also prints the
 * entry it is given to standard error during uninstall and returns no file paths. canBeDisplayed
 * and hasInstallPermissions both return ZeroGe.a(displayFlag), and displayFlag is copied from
 * ZeroGe.o when the class loads.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Uninstallable;

import unnamed.ZeroGbl;
import unnamed.ZeroGe;

public class PrintToConsole extends Action implements Uninstallable
{
    /**
     * Static, so all instances share this one value, which both permission checks read.
     */
    public static long displayFlag;
    /**
     * Raw text that may contain variables; getTheString substitutes them on every read, and the
     * default is empty rather than null.
     */
    public String theString = "";


    static {
        PrintToConsole.displayFlag = ZeroGe.o;

        ZeroGbl.a(PrintToConsole.class, "Output Text to Console", "com/zerog/ia/designer/images/actions/PrintToConsole.png");
    }
    
    public static String[] getSerializableProperties() {
        return new String[] { "theString" };
    }
    
    /**
     * The newline check comes first, so only the first line is shown followed by "...":
     * "Hello\nWorld" gives "Output Text to Console: Hello...", and even whitespace followed by a
     * newline takes this form.
     */
    public String getVisualNameSelf() {
        String visualName;
        if (this.theString != null && this.theString.indexOf("\n") != -1) {
            final String substring = this.theString.substring(0, this.theString.indexOf("\n"));
            visualName = "Output Text to Console: " + substring + "...";
        }
        else if (this.theString == null || this.theString.trim().equals("")) {
            visualName = "Output Text to Console: <No text specified>";
        }
        else {
            visualName = "Output Text to Console: " + this.theString;
        }
        return visualName;
    }
    
    public int getUninstallSequenceNum() {
        return 3000;
    }
    
    // Uninstall step: echoes the given text to the console and removes no files.
    public String[] a(final String entry) {
        System.err.println(entry);
        return new String[0];
    }
    
    public String getUninstallDisplayName(final String entry) {
        return null;
    }
    
    public boolean getUninstallReverse() {
        return false;
    }
    
    public String getUninstallFilePath(final String entry) {
        return null;
    }
    
    public void setTheString(final String theString) {
        this.theString = theString;
    }
    
    public String getTheString() {
        return InstallPiece.a.substitute(this.theString);
    }
    
    public IAStatus installSelf() throws Exception {
        System.err.println(this.getTheString());
        final IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }
    
    public static boolean canBePreAction() {
        return true;
    }
    
    public static boolean canBePostAction() {
        return true;
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(PrintToConsole.displayFlag);
    }
    
    public boolean hasInstallPermissions() {
        return ZeroGe.a(PrintToConsole.displayFlag);
    }
    
    /**
     * Listed under the accessor-style name, which matches getTheString and setTheString.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "TheString" };
    }
}
