package com.obbenor.woodstock.translator.util;

/** Big-endian conversion of longs to and from eight bytes of a buffer. */
public class ByteConverter {

	public static void longToByte(long value, byte[] buffer, int offset) {
		for (int i = 7; i >= 0; i--) {
			buffer[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	public static long byteToLong(byte[] buffer, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++)
			value = (value << 8) | (buffer[offset + i] & 0xFFL);
		return value;
	}
}
