package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ZipLayer;

import java.util.EventObject;
import java.util.Vector;

import unnamed.ZeroGbf;
import unnamed.ZeroGkn;
import unnamed.ZeroGla;

/**
 * An installer: its settings and its actions. It is what InstallScript.xml holds.
 * The last installer made is the one the actions run in.
 */
public class Installer
{
    /**
     * set by every constructor, so a second installer decoded replaces the first as current
     */
    private static Installer current;
    private Vector actions = new Vector();
    private String installerName = "Installer";
    private boolean canInstallVM = false;
    private String bundledJREDestPath = "$USER_INSTALL_DIR$/jre";
    private String unixPermissions = "644";
    private String macOSXPermissions = "644";
    private int fileModificationTimestampBehavior = 0;
    private long fileModificationTimestamp = 0L;
    private Vector classpath = new Vector();
    private transient ZipLayer zip;
    private transient Vector deferred = new Vector();
    private transient Vector listeners = new Vector();
    private transient boolean aborted = false;

    public Installer() {
        current = this;
    }

    public static Installer getCurrent() {
        return current;
    }

    public Vector getActions() {
        return this.actions;
    }

    public void setActions(Vector actions) {
        this.actions = actions;
    }

    public String getInstallerName() {
        return this.installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public boolean canInstallVM() {
        return this.canInstallVM;
    }

    public boolean getCanInstallVM() {
        return this.canInstallVM;
    }

    public void setCanInstallVM(boolean canInstallVM) {
        this.canInstallVM = canInstallVM;
    }

    public String getBundledJREDestPath() {
        // the stored value keeps its $...$ variables and goes through substitute on each call, so
        // later variable changes show up
        return InstallPiece.a.substitute(this.bundledJREDestPath);
    }

    public void setBundledJREDestPath(String bundledJREDestPath) {
        this.bundledJREDestPath = bundledJREDestPath;
    }

    public String getUnixPermissions() {
        return this.unixPermissions;
    }

    public void setUnixPermissions(String unixPermissions) {
        this.unixPermissions = unixPermissions;
    }

    public String getMacOSXPermissions() {
        return this.macOSXPermissions;
    }

    public void setMacOSXPermissions(String macOSXPermissions) {
        this.macOSXPermissions = macOSXPermissions;
    }

    // 0 the time of install, 1 the time of the source file, 2 the time given
    public int getFileModificationTimestampBehavior() {
        return this.fileModificationTimestampBehavior;
    }

    public void setFileModificationTimestampBehavior(int behavior) {
        this.fileModificationTimestampBehavior = behavior;
    }

    public long getFileModificationTimestamp() {
        return this.fileModificationTimestamp;
    }

    public void setFileModificationTimestamp(long timestamp) {
        this.fileModificationTimestamp = timestamp;
    }

    // the file actions whose files go on the installed application's class path
    public Vector getClasspath() {
        return this.classpath;
    }

    public void setClasspath(Vector classpath) {
        this.classpath = classpath;
    }

    // the installer archive
    public ZipLayer getZip() {
        return this.zip;
    }

    public void setZip(ZipLayer zip) {
        this.zip = zip;
    }

    // the uninstaller action of this installer, if it has one
    public InstallUninstaller getUninstaller() {
        // the first InstallUninstaller in action order; null when there is none
        for (int n = 0; n < this.actions.size(); n++) {
            if (this.actions.elementAt(n) instanceof InstallUninstaller) {
                return (InstallUninstaller)this.actions.elementAt(n);
            }
        }
        return null;
    }

    public void defer(Action action) {
        this.deferred.addElement(action);
    }

    // the actions deferred so far, taken out of the list
    public Vector takeDeferred() {
        // a fresh list is swapped in, so actions deferred while the taken ones run go to the new
        // list, not the one being walked
        Vector taken = this.deferred;
        this.deferred = new Vector();
        return taken;
    }

    public void addListener(ZeroGla listener) throws ListenerUnknownException {
        this.listeners.addElement(listener);
    }

    // tells the listeners that the installer ends
    public void notifyEnd(EndEvent event) {
        // listeners are told in the order they were added
        for (int n = 0; n < this.listeners.size(); n++) {
            ((ZeroGla)this.listeners.elementAt(n)).a(event);
        }
    }

    // stops the installer after the action that runs now
    public void abort() {
        // only sets a flag; Main checks it before each action of the main and deferred lists, so
        // the running action is not stopped
        this.aborted = true;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    // the build reports each action it adds to the archive
    public void processEvent(EventObject event) {
        // other events are ignored; the event's source must be an Action or the cast throws
        if (event instanceof ZeroGkn) {
            ZeroGbf.a("Adding to the installer archive: " + ((Action)event.getSource()).getVisualNameSelf());
        }
    }
}
