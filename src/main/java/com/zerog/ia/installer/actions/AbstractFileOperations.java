/*
 * Holds the settings shared by the actions that move files and folders: destination, rename,
 * overwrite, uninstall and folder options. The source is either an existing path or a target
 * FileAction whose installed file is used. Getters of path settings substitute installer variables
 * on each call, while setters store the raw text. The action registers as a listener on its target
 * and drops the target when targetChanged gets an event whose a field is 1. b collects moved
 * paths, and c adds an install log entry for a moved path when the uninstall flag is set.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;

import java.io.File;
import java.util.Vector;

import unnamed.ZeroGa5;
import unnamed.ZeroGch;
import unnamed.ZeroGcz;
import unnamed.ZeroGdk;
import unnamed.ZeroGe;

/**
 * Base of the actions that move files and folders: the source (a file on disk, or the file
 * installed by a target FileAction) and where it goes.
 * folderOptions 91 moves a folder into a sub-folder of the destination.
 */
public abstract class AbstractFileOperations extends Action implements ZeroGa5
{
    public static long a = ZeroGe.d;
    private String destination = "";
    private boolean useInstalledFile = false;
    private FileAction targetAction;
    private String existingFilePath = "";
    private boolean renames = false;
    private String destinationRename = "";
    private boolean overwriteFlag = false;
    private boolean uninstallFlag = false;
    private int folderOptions = 90;
    private boolean shouldUninstall = false;
    /**
     * Filled by b while the action runs; it is transient, so it is left out when the action is
     * serialized.
     */
    private transient Vector movedPaths = new Vector();

    // the move actions run only where the licence grants their feature
    public boolean hasInstallPermissions() {
        return ZeroGe.a(AbstractFileOperations.a);
    }

    public String getDestination() {
        // Substitution happens on every call, so the variable values at call time apply.
        return InstallPiece.a.substitute(this.destination);
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public boolean getUseInstalledFile() {
        return this.useInstalledFile;
    }

    public void setUseInstalledFile(boolean useInstalledFile) {
        this.useInstalledFile = useInstalledFile;
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    public void setTargetAction(FileAction targetAction) {
        // Unregisters from the old target before switching, so the old target stops notifying this
        // action; a null argument only clears the target.
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
        this.targetAction = targetAction;
        if (targetAction != null) {
            targetAction.addTargetListener(this);
        }
    }

    public void targetChanged(ZeroGcz event) {
        // Only an event whose a field is 1 clears the target; any other event leaves it as it is.
        if (event.a == 1) {
            this.targetAction = null;
        }
    }

    public String getExistingFilePath() {
        return InstallPiece.a.substitute(this.existingFilePath);
    }

    public void setExistingFilePath(String existingFilePath) {
        this.existingFilePath = existingFilePath;
    }

    public boolean getRenames() {
        return this.renames;
    }

    public void setRenames(boolean renames) {
        this.renames = renames;
    }

    public String getDestinationRename() {
        return InstallPiece.a.substitute(this.destinationRename);
    }

    public void setDestinationRename(String destinationRename) {
        this.destinationRename = destinationRename;
    }

    public boolean getOverwriteFlag() {
        return this.overwriteFlag;
    }

    public void setOverwriteFlag(boolean overwriteFlag) {
        this.overwriteFlag = overwriteFlag;
    }

    public boolean getUninstallFlag() {
        return this.uninstallFlag;
    }

    public void setUninstallFlag(boolean uninstallFlag) {
        this.uninstallFlag = uninstallFlag;
    }

    public int getFolderOptions() {
        return this.folderOptions;
    }

    public void setFolderOptions(int folderOptions) {
        this.folderOptions = folderOptions;
    }

    public boolean getShouldUninstall() {
        return this.shouldUninstall;
    }

    public void setShouldUninstall(boolean shouldUninstall) {
        this.shouldUninstall = shouldUninstall;
    }

    // records a path this action moved
    public void b(String path) {
        // Duplicates are kept, so a path moved twice appears twice.
        this.movedPaths.addElement(path);
    }

    // the paths this action moved
    public Vector getMovedPaths() {
        return this.movedPaths;
    }

    // logs a moved folder or file for the uninstaller, when the action is to be uninstalled
    public void c(String path) {
        // This check uses uninstallFlag; shouldUninstall plays no part in it.
        if (!this.getUninstallFlag()) {
            return;
        }
        // Looks at the disk at call time, so the call must follow the move, when the path names
        // the moved item; a path that does not exist is logged as a file.
        if (new File(path).isDirectory()) {
            Action.b.a(new ZeroGch(this.getInstallComponent(), path, true, false));
        }
        else {
            Action.b.a(new ZeroGdk(this.getInstallComponent(), path, true));
        }
    }
}
