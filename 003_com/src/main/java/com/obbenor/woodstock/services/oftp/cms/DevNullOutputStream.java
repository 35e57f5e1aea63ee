package com.obbenor.woodstock.services.oftp.cms;

import java.io.OutputStream;

/**
 * An output stream that discards what is written to it.
 */
public class DevNullOutputStream extends OutputStream {

	public void write(int b) {
	}

	public void write(byte[] b, int off, int len) {
	}
}
