package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import unnamed.ZeroGcf;
import unnamed.ZeroGdk;

/**
 * Installs one file: its source entry of the installer archive is written to the destination.
 */
public class InstallFile extends FileAction
{
    public IAStatus installSelf() throws Exception {
        InputStream in = this.getInstaller().getZip().b(this.makeZipArchivePath());
        if (in == null) {
            // a missing entry comes back as a status, not thrown, so the run goes on
            return new IAStatus(this, "Source file " + this.getSourceName() + " is not in the installer archive.", 97);
        }
        File destination = new File(this.makeDestinationPath());
        ZeroGcf.a(destination.getAbsoluteFile().getParentFile(), this.getInstallComponent(), true, false, false, this.getShouldUninstall(), true, -1L);
        // in is closed even if the destination cannot be opened
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(destination), 4096);
            try {
                a(this.getInstaller().getZip().a(this.makeZipArchivePath()), in, -1L, out, this);
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
        Action.b.a(new ZeroGdk(this.getInstallComponent(), destination.getAbsolutePath(), this.getShouldUninstall()));
        return new IAStatus(this, 99);
    }

    // the build puts the source file into the installer archive, once for all the actions naming it
    public void zipTo(ZipLayer layer, Hashtable hashtable) throws Exception {
        File source = new File(this.makeSourcePath());
        String entry = this.makeZipArchivePath();
        // put returns the previous value, so only the first action naming an entry adds it; the
        // others share it
        if (hashtable.put(entry, source) == null) {
            // stored uncompressed, with time -1, so the entry takes the time of the build
            layer.a(source.getParent(), "sourcePath", source.getName(), "sourceName", this, ZipEntry.STORED, entry, -1L);
        }
    }

    // copies the bytes of an entry (all of them when size is -1); the action is told the progress
    public static void a(ZipEntry entry, InputStream in, long size, OutputStream out, Action action) throws IOException {
        byte[] buf = new byte[4096];
        long left = size;
        int n;
        // with a size, each read asks for no more than is left, so nothing past the entry is read;
        // size 5000 reads 4096, then 904
        while ((size == -1L || left > 0) && (n = in.read(buf, 0, size == -1L ? buf.length : (int)Math.min(buf.length, left))) != -1) {
            out.write(buf, 0, n);
            left -= n;
        }
        // a stream ending before size bytes throws; with -1 any length is accepted
        if (size != -1L && left > 0) {
            throw new IOException("Entry " + entry.getName() + " ended " + left + " bytes short");
        }
    }
}
