package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.ScriptObject;

import java.beans.Beans;
import java.util.EventObject;

import unnamed.ZeroGaq;

/**
 * A piece of an installer project: an action, a folder, a component.
 */
public abstract class InstallPiece extends ScriptObject
{
    public static ZeroGaq a = ZeroGaq.b();
    public static ZGPathManager b = ZGPathManager.a();
    private InstallPiece visualParent;

    public Installer getInstaller() {
        return Installer.getCurrent();
    }

    // the component this piece installs with: the piece it stands in
    public InstallPiece getInstallComponent() {
        return this.visualParent;
    }

    public InstallPiece getVisualParent() {
        return this.visualParent;
    }

    public void setVisualParent(InstallPiece visualParent) {
        this.visualParent = visualParent;
    }

    // events go up to the parent, and from the top to the installer
    public void processEvent(EventObject event) {
        if (this.visualParent != null) {
            this.visualParent.processEvent(event);
        }
        else if (this.getInstaller() != null) {
            this.getInstaller().processEvent(event);
        }
    }

    // true at design time
    public boolean d() {
        return Beans.isDesignTime();
    }

    // 0 gives this piece a new reference id, anything else releases it
    public void a(int state) {
        if (state == 0) {
            this.resetReferenceID();
        }
        else {
            this.releaseReferenceID();
        }
    }

    // takes over what is not copied when this piece was cloned from the given one
    public void declone(InstallPiece piece) {
        this.visualParent = piece.visualParent;
    }
}
