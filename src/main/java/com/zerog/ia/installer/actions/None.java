package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Uninstallable;

import unnamed.ZeroGbl;

public class None extends Action implements Uninstallable
{
    public static Class actionClass;
    
    static {
        ZeroGbl.a(com.zerog.ia.installer.actions.None.actionClass == null ? (com.zerog.ia.installer.actions.None.actionClass = class$("com.zerog.ia.installer.actions.None")) : com.zerog.ia.installer.actions.None.actionClass, "None", null);
    }
    
    public IAStatus installSelf() {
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
    
    public String[] a(final String s) {
        return null;
    }
    
    public String getUninstallDisplayName(final String s) {
        return null;
    }
    
    public String getUninstallFilePath(final String s) {
        return null;
    }
    
    public static Class class$(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
