package com.obbenor.woodstock.services.psclientcommon.ftp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/** TYPE E: local text turned into EBCDIC (code page 1047) as it is read. */
public class LocalToEbcdicInputStream extends InputStream {
	private static final Charset EBCDIC = Charset.forName("Cp1047");
	private final Reader reader;
	private final char[] chars;
	private InputStream current = new ByteArrayInputStream(new byte[0]);

	public LocalToEbcdicInputStream(InputStream in, int bufferSize) {
		this.reader = new InputStreamReader(in, Charset.defaultCharset());
		this.chars = new char[bufferSize];
	}

	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		while (current.available() == 0) {
			int n = reader.read(chars);
			if (n < 0) {
				return -1;
			}
			current = new ByteArrayInputStream(new String(chars, 0, n).getBytes(EBCDIC));
		}
		return current.read(b, off, len);
	}

	public void close() throws IOException {
		reader.close();
	}
}
