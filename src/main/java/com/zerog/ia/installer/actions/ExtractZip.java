/*
 * Deprecated install-file action that stays registered under a deprecated label but is hidden from
 * display, barred as a pre- or post-action, and discards both size setters' values.
 */
package com.zerog.ia.installer.actions;

import unnamed.ZeroGbl;

public class ExtractZip extends InstallFile {
    static {
        ZeroGbl.a(ExtractZip.class, "Extract Zip: Deprecated", null);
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
    
    public void setExpArchSize(long size) {};
    
    public  void setExpArchFiles(long size) {};
}
