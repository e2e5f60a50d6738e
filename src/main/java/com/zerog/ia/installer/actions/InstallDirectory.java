package com.zerog.ia.installer.actions;

import java.io.File;

/**
 * Removes folders.
 */
public class InstallDirectory
{
    // deletes the folder, with everything in it when recursive; true when it is gone
    public static boolean a(File folder, boolean recursive) {
        String[] names = folder.list();
        for (int n = 0; recursive && names != null && n < names.length; n++) {
            File child = new File(folder, names[n]);
            if (child.isDirectory()) {
                a(child, true);
            }
            else {
                child.delete();
            }
        }
        return folder.delete();
    }
}
