package com.obbenor.woodstock.common.util;

import com.sun.mail.util.UUEncoderStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Uuencodes a buffer as the JDK's former sun.misc.UUEncoder wrote it ("begin 644 encoder.buf",
 * lines of up to 45 bytes, " " and "end"), the form in which hashes and signatures are stored.
 */
public class UUEncoder {

    public String encodeBuffer(byte[] buffer) {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        try {
            OutputStream out = new UUEncoderStream(encoded, "encoder.buf", 0644);
            out.write(buffer);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(encoded.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
