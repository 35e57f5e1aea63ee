package com.ibm.designer.domino.napi;

import java.util.Arrays;

/**
 * Walks a buffer of CD records. Every record starts with a signature byte and a length byte: 0xFF
 * means a 4-byte length follows, 0 a 2-byte length, any other value is the length itself. Lengths
 * count the whole record, header included, and numbers are little-endian.
 */
public class CDParser {

	private final byte[] data;
	private int pos;

	public CDParser(byte[] data) {
		this.data = data;
	}

	/**
	 * The unsigned byte at offset from the start of the current record.
	 */
	public int getByte(int offset) {
		return data[pos + offset] & 0xFF;
	}

	public boolean isEOF() {
		return pos >= data.length;
	}

	public int getPosition() {
		return pos;
	}

	private int headerLength() {
		switch (getByte(1)) {
		case 0xFF: return 6;
		case 0: return 4;
		default: return 2;
		}
	}

	private int recordLength() {
		switch (getByte(1)) {
		case 0xFF: return (int) dword(data, pos + 2);
		case 0: return word(data, pos + 2);
		default: return getByte(1);
		}
	}

	/**
	 * Returns the body of the current record (the bytes after its header) and moves to the next one.
	 */
	public byte[] readRecord() throws NotesAPIException {
		int length = recordLength();
		int header = headerLength();
		if (length < header || pos + length > data.length) {
			throw new NotesAPIException(null, "Invalid CD record at offset " + pos); //$NON-NLS-1$
		}
		byte[] body = Arrays.copyOfRange(data, pos + header, pos + length);
		pos += length;
		return body;
	}

	public static int word(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
	}

	public static long dword(byte[] b, int offset) {
		return word(b, offset) | (long) word(b, offset + 2) << 16;
	}
}
