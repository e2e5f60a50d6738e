package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.ZipEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The installer archive: written through a ZipEngine at build time, read from its ZipFile at install time.
 */
public class ZipLayer
{
    /**
     * only one of the two is set, by the constructor used: adding entries needs the engine,
     * reading needs the ZipFile
     */
    private ZipEngine engine;
    private ZipFile zipFile;

    public ZipLayer(ZipEngine engine) {
        this.engine = engine;
    }

    public ZipLayer(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public ZipEngine getZipEngine() {
        return this.engine;
    }

    public ZipFile getZipFile() {
        return this.zipFile;
    }

    // adds the file folder/name of a piece under the entry name; the property names say where they come from
    public void a(String folder, String folderProperty, String name, String nameProperty, InstallPiece piece, int method, String entryName, long time) throws IOException {
        File file = new File(folder, name);
        // checked first so a missing source names the action and its properties, not just the
        // path; piece must be an Action
        if (!file.isFile()) {
            throw new FileNotFoundException(((Action)piece).getVisualNameSelf() + ": the file of " + folderProperty + "/" + nameProperty + " is not there: " + file);
        }
        FileInputStream in = new FileInputStream(file);
        try {
            this.engine.a(entryName, in, method, time);
        }
        finally {
            in.close();
        }
    }

    // adds the bytes of a stream for the source folder/name of a piece under the entry name
    public void a(String folder, InputStream in, String folderProperty, String name, String nameProperty, InstallPiece piece, int method, String entryName, long time) throws IOException {
        this.engine.a(entryName, in, method, time);
    }

    // the entry of the installer archive, null if it is not there
    public ZipEntry a(String entryName) {
        return this.zipFile.getEntry(entryName);
    }

    /**
     * null when the entry is missing; a read failure is logged and rethrown
     */
    public InputStream b(String entryName) throws IOException {
        ZipEntry entry = this.a(entryName);
        try {
            // the caller closes the stream
            return entry == null ? null : this.zipFile.getInputStream(entry);
        }
        catch (IOException ex) {
            System.err.println("Could not read " + entryName + " from the installer archive: " + ex);
            throw ex;
        }
    }
}
