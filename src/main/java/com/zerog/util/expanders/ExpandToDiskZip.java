package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Expander that unzips a zip/jar stream into a folder, optionally decoding MacBinary entries
 * (data fork only) and honouring timestamp and overwrite settings.
 */
public class ExpandToDiskZip implements ExpandToDiskInterface {
    private Vector listeners = new Vector();
    private int timestampBehavior = 0;
    private long timestamp = 0;
    private int overwriteMode = 0;
    private long total = 0;

    public void expand(InputStream in, String destPath, String destName, String archiveName) throws IOException {
        String root = destPath;
        // a null or blank destName expands straight into destPath
        if (destName != null && destName.trim().length() > 0) {
            root = new File(destPath, destName).getPath();
        }
        // always recorded for uninstall, with no MacBinary and no entry prefix
        expand(in, root, true, false, null);
    }

    public void expand(InputStream in, String destPath, boolean uninstall, boolean macBinary, String entryPrefix) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        // the byte count restarts for each expand call
        total = 0;
        try {
            File root = new File(destPath);
            ExpandToDisk.makeFolders(listeners, root, uninstall);
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                if (entryPrefix != null) {
                    // entries outside the prefix are skipped, and so is the prefix entry itself;
                    // the rest lose the prefix, so with prefix "app/" the entry "app/lib/a.jar"
                    // becomes "lib/a.jar"
                    if (!name.startsWith(entryPrefix) || name.equals(entryPrefix)) {
                        continue;
                    }
                    name = name.substring(entryPrefix.length());
                }
                // a trailing slash marks a folder; all trailing slashes are stripped and an entry
                // of only slashes is skipped
                boolean isDirectory = name.endsWith("/");
                while (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
                if (name.length() == 0) {
                    continue;
                }
                File file = new File(root, name);
                // the canonical path must lie under the root, so names with ".." or absolute parts
                // cannot write elsewhere; the added separator stops a sibling such as root2 from
                // passing
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry " + entry.getName() + " is outside of " + root.getAbsolutePath());
                }
                if (isDirectory) {
                    ExpandToDisk.makeFolders(listeners, file, uninstall);
                } else {
                    writeEntry(zin, entry, file, uninstall, macBinary);
                }
            }
        } finally {
            zin.close();
        }
    }

    public void setFileModificationTimestampBehavior(int behavior) {
        timestampBehavior = behavior;
    }

    public void setFileModificationTimestamp(long time) {
        timestamp = time;
    }

    public void setFileOverwriteMode(int mode) {
        overwriteMode = mode;
    }

    public void addExpandListener(ExpandListener l) {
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

    private void writeEntry(InputStream in, ZipEntry entry, File file, boolean uninstall, boolean macBinary) throws IOException {
        // a skipped file is not reported to the listeners
        if (file.exists()) {
            // mode 1 keeps any existing file; mode 2 replaces it only when the entry's time is
            // known and newer; other modes always replace
            if (overwriteMode == 1) {
                return;
            }
            if (overwriteMode == 2 && !(entry.getTime() != -1 && entry.getTime() > file.lastModified())) {
                return;
            }
        }
        ExpandToDisk.makeFolders(listeners, file.getAbsoluteFile().getParentFile(), uninstall);
        // without MacBinary the loop runs to the entry's end
        long remaining = Long.MAX_VALUE;
        if (macBinary) {
            byte[] header = new byte[128];
            // the 128-byte header is read in full before any data; a short header throws
            readFully(in, header);
            // bytes 83 to 86 hold the data fork length, big-endian; the first is widened as a long
            // so a top byte of 0x80 or more stays positive; 00 00 10 00 gives 4096, and only that
            // many bytes are written
            remaining = ((header[83] & 0xffL) << 24) | ((header[84] & 0xff) << 16) | ((header[85] & 0xff) << 8) | (header[86] & 0xff);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            while (remaining > 0) {
                int n = in.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                // a plain entry just ends; a MacBinary entry shorter than its stated length
                // throws, leaving a partial file
                if (n == -1) {
                    if (macBinary) {
                        throw new IOException("Truncated MacBinary data in " + entry.getName());
                    }
                    break;
                }
                out.write(buffer, 0, n);
                remaining -= n;
                total += n;
                // listeners get the running total for the whole expand call, not per file
                ExpandToDisk.fireBytesWritten(listeners, this, total);
            }
        } finally {
            out.close();
        }
        // behaviour 1 takes the entry's time when it has one, 2 the given timestamp; otherwise the
        // file keeps the time it was written
        if (timestampBehavior == 1 && entry.getTime() != -1) {
            file.setLastModified(entry.getTime());
        } else if (timestampBehavior == 2) {
            file.setLastModified(timestamp);
        }
        // reported only after the file is written and its time set
        ExpandToDisk.fireWritePath(listeners, file.getAbsolutePath(), false, uninstall);
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n == -1) {
                throw new IOException("Truncated MacBinary header");
            }
            off += n;
        }
    }
}
