package com.obbenor.woodstock.services.oftp.comm.bytes;

/**
 * Byte array helpers of the OFTP command codec.
 */
public class ByteArray {

    private ByteArray() {
    }

    /** A copy of length bytes of source from offset on. */
    public static byte[] getBytes(byte[] source, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(source, offset, part, 0, length);
        return part;
    }
}
