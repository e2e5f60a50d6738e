/*
 * Builds MacBinary II streams for one plain file. createEncoder hands out a fresh encoder, and
 * setSource checks the file and builds its 128-byte header once. encode, encodedDataLength and
 * encodedDataCrc32 each need setSource first, or they throw. The CRC of the whole stream comes
 * from running encode into a stream that only feeds a CRC32, so each such call reads the file
 * again. The header holds the name (at most 63 Latin-1 bytes), a type taken from the .txt suffix,
 * the data length, Mac-epoch times and a CRC-16 over its first 124 bytes.
 */
package com.zerog.common.io.codecs.macbinary;

import com.zerog.common.io.codecs.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Creates MacBinary II encoders for plain (data fork only) files.
 */
public class MBEncoderFactory {
    public static Encoder createEncoder() {
        return new MBEncoder();
    }

    /**
     * MacBinary II encoder: 128-byte header, then the data fork padded with zeros to a
     * multiple of 128 bytes. No resource fork.
     */
    private static class MBEncoder implements Encoder {
        private static final long MAC_EPOCH_OFFSET = 2082844800L; // seconds from 1904 to 1970
        private File source;
        private long dataLength;
        /**
         * Built in setSource, so the length and time written are those at that call; later changes
         * to the file do not reach the header.
         */
        private byte[] header;

        public void setSource(File f) throws IOException {
            if (f == null || !f.isFile()) {
                throw new IOException("MacBinary source is not a file: " + f);
            }
            // Keeps the data length within an int, so it fits the 4-byte length field that putInt
            // writes.
            if (f.length() > Integer.MAX_VALUE) {
                throw new IOException("File too large for MacBinary: " + f.getAbsolutePath());
            }
            source = f;
            dataLength = f.length();
            header = makeHeader(f.getName(), dataLength, f.lastModified());
        }

        public long encodedDataLength() throws IOException {
            checkSource();
            // For a 200-byte file: 128 header bytes plus 256 padded data bytes gives 384.
            return 128 + paddedLength(dataLength);
        }

        public long encodedDataCrc32() throws IOException {
            checkSource();
            final CRC32 crc = new CRC32();
            encode(new OutputStream() {
                public void write(int b) {
                    crc.update(b);
                }

                public void write(byte[] b, int off, int len) {
                    crc.update(b, off, len);
                }
            });
            return crc.getValue();
        }

        public void encode(OutputStream out) throws IOException {
            checkSource();
            out.write(header);
            InputStream in = new FileInputStream(source);
            try {
                byte[] buffer = new byte[8192];
                long remaining = dataLength;
                while (remaining > 0) {
                    // Reads no more than dataLength bytes in total, so a file that grew since
                    // setSource adds nothing past the length in the header.
                    int n = in.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                    if (n == -1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    remaining -= n;
                }
                // pad (also covers a file that shrank since setSource)
                long padding = remaining + paddedLength(dataLength) - dataLength;
                byte[] zeros = new byte[128];
                while (padding > 0) {
                    int n = (int)Math.min(zeros.length, padding);
                    out.write(zeros, 0, n);
                    padding -= n;
                }
            } finally {
                in.close();
            }
        }

        private void checkSource() throws IOException {
            if (source == null) {
                throw new IOException("No MacBinary source set");
            }
        }

        private static long paddedLength(long length) {
            // Rounds up to a multiple of 128: 0 stays 0, 1 gives 128, 128 stays 128, 129 gives
            // 256.
            return (length + 127) / 128 * 128;
        }

        private static byte[] makeHeader(String name, long dataLength, long lastModified) throws IOException {
            byte[] h = new byte[128];
            byte[] nameBytes = name.getBytes("ISO-8859-1");
            int nameLength = Math.min(nameBytes.length, 63);
            h[1] = (byte)nameLength;
            System.arraycopy(nameBytes, 0, h, 2, nameLength);
            // Locale.ENGLISH keeps the lowercasing from depending on the default locale; names
            // ending in .txt in any case get TEXT, all others get BINA.
            String type = name.toLowerCase(Locale.ENGLISH).endsWith(".txt") ? "TEXT" : "BINA";
            System.arraycopy(type.getBytes("ISO-8859-1"), 0, h, 65, 4);
            System.arraycopy("????".getBytes("ISO-8859-1"), 0, h, 69, 4);
            putInt(h, 83, dataLength);
            // The resource fork length is zero, because only the data fork is written.
            putInt(h, 87, 0);
            // Mac time counts seconds from 1904, so a lastModified of 0 ms gives 2082844800; only
            // its low 32 bits reach the header.
            long macTime = lastModified / 1000 + MAC_EPOCH_OFFSET;
            putInt(h, 91, macTime);
            putInt(h, 95, macTime);
            h[122] = (byte)129;
            h[123] = (byte)129;
            // Must come after every other field is set, because the CRC covers bytes 0 to 123; it
            // is stored high byte first at 124 and 125.
            int crc = crc16(h, 124);
            h[124] = (byte)(crc >> 8);
            h[125] = (byte)crc;
            return h;
        }

        /**
         * Writes the low 32 bits of v, high byte first.
         */
        private static void putInt(byte[] b, int off, long v) {
            b[off] = (byte)(v >> 24);
            b[off + 1] = (byte)(v >> 16);
            b[off + 2] = (byte)(v >> 8);
            b[off + 3] = (byte)v;
        }

        // CRC-16/XMODEM (CCITT polynomial 0x1021, initial value 0)
        private static int crc16(byte[] b, int len) {
            int crc = 0;
            for (int i = 0; i < len; i++) {
                crc ^= (b[i] & 0xff) << 8;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
                // The left shifts carry bits above bit 15, and this masks them off after each
                // byte.
                crc &= 0xffff;
            }
            return crc;
        }
    }
}
