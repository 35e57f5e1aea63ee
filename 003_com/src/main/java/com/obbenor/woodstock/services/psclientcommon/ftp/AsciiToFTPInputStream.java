package com.obbenor.woodstock.services.psclientcommon.ftp;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** TYPE A: local text with its line ends turned into the CR LF that FTP sends (RFC 959 3.1.1.1). */
public class AsciiToFTPInputStream extends FilterInputStream {
	private int pending = -1;
	private int last = -1;

	public AsciiToFTPInputStream(InputStream in, int bufferSize) {
		super(new BufferedInputStream(in, bufferSize));
	}

	public int read() throws IOException {
		int c;
		if (pending >= 0) {
			c = pending;
			pending = -1;
		} else {
			c = in.read();
			if (c == '\n' && last != '\r') {
				pending = c;
				c = '\r';
			}
		}
		last = c;
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int c = read();
			if (c < 0) {
				return n == 0 ? -1 : n;
			}
			b[off + n++] = (byte) c;
			if (pending < 0 && in.available() == 0) {
				break;
			}
		}
		return n;
	}
}
