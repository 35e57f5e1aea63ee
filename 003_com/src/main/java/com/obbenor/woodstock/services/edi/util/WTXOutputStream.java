package com.obbenor.woodstock.services.edi.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes a translation's output on and counts the segments in it by their terminator.
 */
public class WTXOutputStream extends FilterOutputStream {
	private byte segmentTerminator;
	private int segmentCount;

	public WTXOutputStream(OutputStream out) {
		super(out);
	}

	public void setSegmentTerminator(byte segmentTerminator) {
		this.segmentTerminator = segmentTerminator;
	}

	public int getSegmentCount() {
		return segmentCount;
	}

	@Override
	public void write(int b) throws IOException {
		if ((byte) b == segmentTerminator)
			segmentCount++;
		out.write(b);
	}
}
