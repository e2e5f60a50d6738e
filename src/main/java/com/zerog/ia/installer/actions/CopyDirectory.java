package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Copies a folder tree.
 */
public class CopyDirectory
{
    /**
     * Copies the folder's contents into dest (made when missing), all levels when recursive,
     * keeping file times when keepTimes; an existing file is replaced only when overwrite.
     * Returns the paths of the folders and files written.
     */
    public static Vector a(File source, String dest, boolean recursive, boolean keepTimes, boolean overwrite) throws IOException {
        Vector written = new Vector();
        copy(source, new File(dest), recursive, keepTimes, overwrite, written);
        return written;
    }

    private static void copy(File source, File dest, boolean recursive, boolean keepTimes, boolean overwrite, Vector written) throws IOException {
        // dest is made even when the source is empty or not a folder; list() is then null and
        // nothing is copied
        mkdirs(dest, written);
        String[] names = source.list();
        for (int n = 0; names != null && n < names.length; n++) {
            File from = new File(source, names[n]);
            File to = new File(dest, names[n]);
            if (from.isDirectory()) {
                // without recursive, subfolders are skipped entirely, not even made
                if (recursive) {
                    copy(from, to, recursive, keepTimes, overwrite, written);
                }
            }
            else {
                if (to.exists() && !overwrite) {
                    // a refused overwrite stops the whole copy; files already written stay
                    throw new IOException(to + " exists and may not be overwritten");
                }
                CopyFile.a(from, to);
                // the copy keeps the source's time; without keepTimes the file takes the time it is written
                to.setLastModified(keepTimes ? from.lastModified() : System.currentTimeMillis());
                written.addElement(to.getAbsolutePath());
            }
        }
    }

    // makes the folder and its missing parents, each one made counting as written
    private static void mkdirs(File folder, Vector written) throws IOException {
        if (folder.isDirectory()) {
            return;
        }
        // made absolute so a relative path still reaches its parents up to the root
        File parent = folder.getAbsoluteFile().getParentFile();
        if (parent != null) {
            mkdirs(parent, written);
        }
        // mkdir, not mkdirs, so each folder made is recorded on its own
        if (!folder.mkdir()) {
            throw new IOException("Could not make the folder " + folder);
        }
        written.addElement(folder.getAbsolutePath());
    }
}
