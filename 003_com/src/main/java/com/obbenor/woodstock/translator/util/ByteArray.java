package com.obbenor.woodstock.translator.util;

import java.util.Arrays;

/** A fixed-size byte buffer written from its start on; reset zeroes it and starts over. */
public class ByteArray {
	private final byte[] bytes;
	private int position = 0;

	public ByteArray(int size) {
		bytes = new byte[size];
	}

	public void write(byte[] src, int offset, int length) {
		System.arraycopy(src, offset, bytes, position, length);
		position += length;
	}

	/** The whole buffer, not a copy. */
	public byte[] getBytes() {
		return bytes;
	}

	public void reset() {
		Arrays.fill(bytes, (byte) 0);
		position = 0;
	}
}
