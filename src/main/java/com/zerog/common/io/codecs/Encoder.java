package com.zerog.common.io.codecs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a source file into some archive/transfer format.
 */
public interface Encoder {
    void setSource(File f) throws IOException;

    /**
     * the length and CRC-32 describe the encoded bytes, not the source file
     */
    long encodedDataLength() throws IOException;

    long encodedDataCrc32() throws IOException;

    void encode(OutputStream out) throws IOException;
}
