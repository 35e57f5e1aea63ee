package com.obbenor.woodstock.common.util;

import com.sun.mail.util.UUDecoderStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Decodes a uuencoded buffer with its "begin" and "end" lines, as UUEncoder writes it.
 */
public class UUDecoder {

    public byte[] decodeBuffer(String buffer) throws IOException {
        InputStream in = new UUDecoderStream(new ByteArrayInputStream(buffer.getBytes(StandardCharsets.ISO_8859_1)));
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
