package com.zerog.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the entries of the installer archive.
 */
public class ZipEngine
{
    // set while an entry comes through a pipe: it is compressed as it arrives
    public boolean d = false;
    private ZipOutputStream out;

    public ZipEngine(OutputStream out) {
        this.out = new ZipOutputStream(out);
    }

    // adds an entry; method ZipEntry.STORED stores it, DEFLATED compresses it; time -1 is now
    public void a(String name, InputStream in, int method, long time) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        // time -1 takes the clock when the entry is added
        entry.setTime(time == -1L ? System.currentTimeMillis() : time);
        byte[] data = null;
        // STORED needs size and CRC before the entry header is written, so the whole entry is
        // buffered in memory first; a piped entry cannot be and is deflated instead
        if (method == ZipEntry.STORED && !this.d) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(in, buffer);
            data = buffer.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
        }
        else {
            // any method but STORED, and a piped STORED entry, ends up DEFLATED
            entry.setMethod(ZipEntry.DEFLATED);
        }
        this.out.putNextEntry(entry);
        if (data != null) {
            this.out.write(data);
        }
        else {
            copy(in, this.out);
        }
        // entries go in one at a time; each is closed before the next starts
        this.out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    public void close() throws IOException {
        this.out.close();
    }
}
