package com.zerog.ia.installer;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The installer's run manager: its window in the GUI modes and the actions queued for a
 * later phase of the install (2: when the install ends).
 */
public class AAMgr
{
    /**
     * made when the class loads, so k() always returns the same manager and never null
     */
    private static AAMgr instance = new AAMgr();
    private Frame frame;
    private Hashtable queued = new Hashtable();

    public static AAMgr k() {
        return instance;
    }

    public Frame getAAFrame() {
        // the frame is made on first use; b() does nothing until then
        if (this.frame == null) {
            Installer installer = Installer.getCurrent();
            // falls back to "Installer" when no installer has been made yet
            this.frame = new Frame(installer == null ? "Installer" : installer.getInstallerName());
        }
        return this.frame;
    }

    // shows the installer busy, or no longer busy
    public void b(boolean busy) {
        if (this.frame != null) {
            this.frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    public void a(Action action, int phase) {
        Integer key = Integer.valueOf(phase);
        // a phase's list is made with its first action; actions keep the order they were queued in
        if (this.queued.get(key) == null) {
            this.queued.put(key, new Vector());
        }
        ((Vector)this.queued.get(key)).addElement(action);
    }

    // the actions queued for a phase, taken out of the queue
    public Vector takeQueued(int phase) {
        // removed, not read, so a second call for the same phase gets an empty list and each
        // action is handed out once
        Vector taken = (Vector)this.queued.remove(Integer.valueOf(phase));
        return taken == null ? new Vector() : taken;
    }
}
