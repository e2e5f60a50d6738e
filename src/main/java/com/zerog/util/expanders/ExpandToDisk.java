/*
 * Copies an input stream unchanged into one file under a destination folder, creating missing
 * folders first and reporting to registered listeners. expand picks the file name and calls
 * makeFolders, which reports each folder it makes. It then streams the bytes while firing a
 * running byte total, and finally reports the written file's path. The static fire helpers call
 * the listeners in the order they were added.
 */
package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Expander for unknown archive types: writes the stream untouched to a single file on disk.
 */
public class ExpandToDisk implements ExpandToDiskInterface {
    private Vector listeners = new Vector();

    public void expand(InputStream in, String destPath, String destName, String archiveName) throws IOException {
        try {
            String name = destName;
            // A null or blank destName falls back to the archive's last path component, split at
            // either kind of slash: dir\sub/app.dat gives app.dat. A name ending in a separator
            // gives an empty string and the exception below.
            if (name == null || name.trim().length() == 0) {
                name = lastPathComponent(archiveName);
            }
            if (name == null || name.length() == 0) {
                throw new IOException("No destination name for " + archiveName);
            }
            File file = new File(destPath, name);
            makeFolders(listeners, file.getAbsoluteFile().getParentFile(), true);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    // The total is cumulative: reads of 8192, 8192 and 3616 bytes report 8192,
                    // 16384 and 20000.
                    fireBytesWritten(listeners, this, total);
                }
            } finally {
                out.close();
            }
            // Reported only after the output is closed and the copy finished. The outer finally
            // closes the input even when an exception escapes.
            fireWritePath(listeners, file.getAbsolutePath(), false, true);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public void addExpandListener(ExpandListener l) {
        // Null and listeners already registered (by equals) are ignored, so each listener is told
        // of every event once.
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public boolean wantsToKnowAboutInstallerEnding() {
        return false;
    }

    public void cleanUp() {
        // nothing to release: no native expander or temporary files are used
    }

    private static String lastPathComponent(String path) {
        if (path == null) {
            return null;
        }
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    // makes a folder and its missing parents, telling the listeners of each one made
    static void makeFolders(Vector listeners, File dir, boolean uninstall) throws IOException {
        if (dir == null || dir.exists()) {
            return;
        }
        // Parents are made before the child, so listeners hear of folders outermost first. A mkdir
        // that fails because the folder now exists is still accepted.
        makeFolders(listeners, dir.getAbsoluteFile().getParentFile(), uninstall);
        if (!dir.mkdir() && !dir.isDirectory()) {
            throw new IOException("Unable to create folder " + dir.getAbsolutePath());
        }
        fireWritePath(listeners, dir.getAbsolutePath(), true, uninstall);
    }

    static void fireBytesWritten(Vector listeners, Object source, long total) {
        ExpandEvent ev = new ExpandEvent(source, total);
        for (int i = 0; i < listeners.size(); i++) {
            ((ExpandListener)listeners.elementAt(i)).bytesWritten(ev);
        }
    }

    static void fireWritePath(Vector listeners, String path, boolean isDirectory, boolean uninstall) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ExpandListener)listeners.elementAt(i)).writeFilePathToInstallerLog(path, isDirectory, uninstall);
        }
    }
}
