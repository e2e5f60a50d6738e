package com.zerog.ia.installer;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import unnamed.ZeroGa5;
import unnamed.ZeroGb;

/**
 * An action that installs a file: its source (a file of the project, put into the installer
 * archive at build time) and its destination (folder path and name).
 */
public abstract class FileAction extends Action
{
    // stream of the source, when it is already open
    public transient InputStream a;
    // destination name
    public String e = "";
    private String sourceName;
    private String sourcePath;
    private String destinationPath = "$USER_INSTALL_DIR$";
    private boolean shouldUninstall = true;
    private boolean macBinary = false;
    private String unixPermissions = "644";
    private boolean overrideUnixPermissions = false;
    private int fileOverwriteMode = 0;
    private transient Vector targetListeners = new Vector();

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourcePath() {
        return InstallPiece.b.restorePath(this.sourcePath);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = InstallPiece.b.createPathBasedOnAccessPath(sourcePath);
    }

    public String getRawSourcePath() {
        return this.sourcePath;
    }

    // the source file on the build machine
    public String makeSourcePath() {
        return ZeroGb.h(this.getSourcePath(), this.getSourceName());
    }

    // the entry name of the source in the installer archive
    public String makeZipArchivePath() {
        return ZeroGb.j(this.getSourcePath(), this.getSourceName());
    }

    public String getDestinationName() {
        return this.e;
    }

    public void setDestinationName(String destinationName) {
        this.e = destinationName;
    }

    // the substituted destination folder, ending with a separator
    public String getDestinationPath() {
        String path = InstallPiece.a.substitute(this.destinationPath);
        if (path != null && !path.endsWith("/") && !path.endsWith("\\")) {
            path = path + File.separator;
        }
        return path;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public String makeDestinationPath() {
        String name = this.getDestinationName();
        return this.getDestinationPath() + (name == null ? "" : name);
    }

    // the install folder this action is in
    public GhostDirectory getDestinationFolder() {
        for (InstallPiece piece = this.getVisualParent(); piece != null; piece = piece.getVisualParent()) {
            if (piece instanceof GhostDirectory) {
                return (GhostDirectory)piece;
            }
        }
        return null;
    }

    public boolean getShouldUninstall() {
        return this.shouldUninstall;
    }

    public void setShouldUninstall(boolean shouldUninstall) {
        this.shouldUninstall = shouldUninstall;
    }

    public boolean getMacBinary() {
        return this.macBinary;
    }

    public void setMacBinary(boolean macBinary) {
        this.macBinary = macBinary;
    }

    public String getUnixPermissions() {
        return this.unixPermissions;
    }

    public void setUnixPermissions(String unixPermissions) {
        this.unixPermissions = unixPermissions;
    }

    public boolean getOverrideUnixPermissions() {
        return this.overrideUnixPermissions;
    }

    public void setOverrideUnixPermissions(boolean overrideUnixPermissions) {
        this.overrideUnixPermissions = overrideUnixPermissions;
    }

    public int getFileOverwriteMode() {
        return this.fileOverwriteMode;
    }

    public void setFileOverwriteMode(int fileOverwriteMode) {
        this.fileOverwriteMode = fileOverwriteMode;
    }

    public void addTargetListener(ZeroGa5 listener) {
        this.targetListeners.addElement(listener);
    }

    public void removeTargetListener(ZeroGa5 listener) {
        this.targetListeners.removeElement(listener);
    }

    // the installed path of this file, for the class path of the installed application
    public String getClasspath() {
        return this.makeDestinationPath();
    }
}
