package com.obbenor.woodstock.services.oftp.comm.bytes;

import java.util.Arrays;

/** Byte helpers of the OFTP stack. */
public class ByteArray {

	/** A copy of length bytes of src from offset. */
	public static byte[] getBytes(byte[] src, int offset, int length) {
		return Arrays.copyOfRange(src, offset, offset + length);
	}
}
