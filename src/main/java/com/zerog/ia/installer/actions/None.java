/*
 * A placeholder action that does nothing. installSelf succeeds at once with status 99, the action
 * is never offered as a displayable, pre or post action, and its uninstall hooks return null with
 * sequence number 100 and no reverse order.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Uninstallable;

import unnamed.ZeroGbl;

public class None extends Action implements Uninstallable
{
    static {
        ZeroGbl.a(None.class, "None", null);
    }
    
    public IAStatus installSelf() {
        // Succeeds immediately without any side effects.
        return new IAStatus(this, 99);
    }
    
    public static boolean canBeDisplayed() {
        return false;
    }
    
    public static boolean canBePreAction() {
        return false;
    }
    
    public static boolean canBePostAction() {
        return false;
    }
    
    @Override
    public String getVisualNameSelf() {
        return "Nothing";
    }
    
    public int getUninstallSequenceNum() {
        return 100;
    }
    
    public boolean getUninstallReverse() {
        return false;
    }
    
    /**
     * Returns null, so there are no uninstall details for any entry.
     */
    public String[] a(final String entry) {
        return null;
    }
    
    public String getUninstallDisplayName(final String entry) {
        return null;
    }
    
    public String getUninstallFilePath(final String entry) {
        return null;
    }
}
