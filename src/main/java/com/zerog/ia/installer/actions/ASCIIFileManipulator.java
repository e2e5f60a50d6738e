/*
 * Builds a text file by concatenating an optional prefix, the bytes of an optional source file and
 * an optional suffix.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes text files.
 */
public class ASCIIFileManipulator
{
    // writes dest: the prepended text, the text of source, the appended text (each may be null)
    public void a(String source, String dest, String prepend, String append, boolean unused, Object unusedToo) throws IOException {
        // Opening dest first creates or truncates it, so if the source cannot be read, dest keeps
        // only what was written before the failure.
        OutputStream out = new FileOutputStream(new File(dest));
        try {
            if (prepend != null) {
                // Text is encoded with the platform's default charset, while the source's bytes
                // are copied unchanged.
                out.write(prepend.getBytes());
            }
            if (source != null) {
                InputStream in = new FileInputStream(new File(source));
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                finally {
                    in.close();
                }
            }
            if (append != null) {
                out.write(append.getBytes());
            }
        }
        finally {
            out.close();
        }
    }
}
