package com.obbenor.woodstock.services.edi;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads X12 interchanges segment by segment: a segment starts with its tag (ISA, GS, ST, AK1 ...)
 * and its elements follow, each after the element separator, up to the segment terminator. A
 * release character takes the next character as data. The envelope fields of the segments read
 * so far are kept for the subclasses.
 */
public abstract class DeenvelopeX12 extends EDIBase {
	protected String groupApplicationSenderCode;
	protected String groupApplicationReceiverCode;
	protected String groupFunctionalIDCode;
	protected String transactionSetIDCode;
	protected String inDocEncoding;

	protected char segmentTerminatorEncoded;
	protected char elementSeparatorEncoded;
	/** The component (sub-element) separator. */
	protected char tagSeparatorEncoded;
	protected char repetitionCharacterEncoded;
	/** The release character; 0 when the data has none. */
	protected char releaseCharacterEncoded;

	/** Whether the segment being read has an element left. */
	protected boolean hasNextElement;

	/**
	 * Starts the next segment and returns its tag, or null at the end of the data. What is left of
	 * the segment before is skipped, as are line ends between segments.
	 */
	protected String beginParseSegment(Reader reader) throws IOException {
		skipSegment(reader);
		int c = reader.read();
		while ((c == '\r' || c == '\n') && c != segmentTerminatorEncoded)
			c = reader.read();
		if (c == -1)
			return null;
		hasNextElement = true;
		return readElement(reader, c);
	}

	/** The next element of the segment, or null when the segment has no element left. */
	protected String nextElement(Reader reader) throws IOException {
		if (!hasNextElement)
			return null;
		return readElement(reader, reader.read());
	}

	/** Skips what is left of the segment being read. */
	protected void skipSegment(Reader reader) throws IOException {
		while (hasNextElement)
			nextElement(reader);
	}

	/** Reads up to the next separator, starting with c; a terminator or the end ends the segment. */
	private String readElement(Reader reader, int c) throws IOException {
		StringBuilder element = new StringBuilder();
		while (true) {
			if (c == -1 || c == segmentTerminatorEncoded) {
				hasNextElement = false;
				break;
			}
			if (c == elementSeparatorEncoded)
				break;
			if (releaseCharacterEncoded != 0 && c == releaseCharacterEncoded) {
				c = reader.read();
				if (c == -1) {
					hasNextElement = false;
					break;
				}
			}
			element.append((char) c);
			c = reader.read();
		}
		return element.toString();
	}

	/** Clears what was read from the data before. */
	protected void resetState() {
		groupApplicationSenderCode = null;
		groupApplicationReceiverCode = null;
		groupFunctionalIDCode = null;
		transactionSetIDCode = null;
		inDocEncoding = null;
		hasNextElement = false;
	}
}
