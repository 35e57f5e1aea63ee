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

    /** The number of leading bytes that the two arrays have in common. */
    public static int compare(byte[] first, byte[] second) {
        int length = Math.min(first.length, second.length);
        int i = 0;
        while (i < length && first[i] == second[i]) {
            i++;
        }
        return i;
    }
}
