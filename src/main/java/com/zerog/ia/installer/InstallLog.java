package com.zerog.ia.installer;

import java.util.Vector;

/**
 * The install log: what the installer made (folders, files, registry values), for the uninstaller.
 */
public class InstallLog
{
    private Vector entries = new Vector();

    public void a(Object entry) {
        entries.addElement(entry);
    }

    public Vector getEntries() {
        return entries;
    }
}
