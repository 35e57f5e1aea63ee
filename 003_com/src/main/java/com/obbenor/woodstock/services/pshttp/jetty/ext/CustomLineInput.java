package com.obbenor.woodstock.services.pshttp.jetty.ext;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that reads header lines (ended by CRLF or LF) and then, through read, the bytes after
 * them. It reads lines byte by byte, so nothing past the last line read is taken from the stream.
 */
public class CustomLineInput extends FilterInputStream {
	private int count;
	private int pendingTerminator;

	public CustomLineInput(InputStream in) {
		super(in);
	}

	/** The next line without its terminator, or null at the end of the stream. */
	public String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int terminator = 0;
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				terminator++;
				break;
			}
			if (b == '\r') {
				terminator++;
				continue;
			}
			if (terminator > 0) {
				line.write('\r');
				terminator = 0;
			}
			line.write(b);
		}
		if (b == -1 && line.size() == 0 && terminator == 0) {
			return null;
		}
		if (line.size() > 0) {
			count += pendingTerminator + line.size();
			pendingTerminator = terminator;
		}
		return line.toString("ISO-8859-1");
	}

	/**
	 * The bytes of the non-empty lines read so far and of the terminators between them; the
	 * terminator of the last one and the empty line after it are not counted.
	 */
	public int getBufferCount() {
		return count;
	}
}
