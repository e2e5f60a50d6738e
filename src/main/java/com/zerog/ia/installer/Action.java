package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.ZipEngine;

import java.util.Hashtable;

import unnamed.ZeroGe;

/**
 * An action of an installer: built into the installer archive (zipTo) and run at install time (installSelf).
 */
public abstract class Action extends InstallPiece
{
    // the install log
    public static InstallLog b = new InstallLog();
    public static long c = ZeroGe.c;

    public abstract IAStatus installSelf() throws Exception;

    public String getVisualNameSelf() {
        String name = this.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getLogDescription() {
        return this.getVisualNameSelf();
    }

    public boolean checkRulesSelf(Hashtable hashtable) {
        return true;
    }

    public boolean hasInstallPermissions() {
        return true;
    }

    public String[] getExternalizedProperties() {
        return new String[0];
    }

    // adds the action's files to the installer archive; a plain action has none
    public void zipTo(ZipLayer zipLayer, Hashtable hashtable) throws Exception {
    }

    // adds the code the action needs at install time; a plain action needs none beyond the installer's
    public void zipCustomCodeSelf(ZipEngine engine) {
    }

    public long getSizeSelf() {
        return 0L;
    }

    // brings design-time figures such as sizes up to date; a plain action has none
    public void updatePieceSelf() {
    }

    public boolean isInInvalidState() {
        return false;
    }
}
