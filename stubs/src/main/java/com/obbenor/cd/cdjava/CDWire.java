// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stand-in's own session protocol between a PNode and an SNode: commands and answers as
 * length-prefixed UTF strings and ints, file data as chunks (int length, bytes) ending with 0.
 */
public class CDWire {
	public static final String OK = "CD_OK";
	public static final String SIGNON_REFUSED = "CD_SIGNON_REFUSED";
	public static final String COPY_FAILED = "CD_COPY_FAILED";
	public static final String SESSION_LOST = "CD_SESSION_LOST";

	static final String CONNECT = "CONNECT";
	static final String PUT = "PUT";
	static final String GET = "GET";
	static final String SUBMIT = "SUBMIT";
	static final String RUNTASK = "RUNTASK";
	static final String RUNJOB = "RUNJOB";
	static final String DISCONNECT = "DISCONNECT";

	final DataInputStream in;
	final DataOutputStream out;
	final byte[] buffer;

	public CDWire(InputStream in, OutputStream out, int bufferSize) {
		this.in = new DataInputStream(in);
		this.out = new DataOutputStream(out);
		this.buffer = new byte[bufferSize > 0 ? bufferSize : 32768];
	}

	/** Sends all of the stream as chunks; returns the bytes sent. */
	long sendData(InputStream data) throws IOException {
		long total = 0;
		int n;
		while ((n = data.read(buffer)) > 0) {
			out.writeInt(n);
			out.write(buffer, 0, n);
			total += n;
		}
		out.writeInt(0);
		out.flush();
		return total;
	}

	/** Receives chunks into the stream (or drops them when it is null); returns the bytes received. */
	long receiveData(OutputStream data) throws IOException {
		long total = 0;
		int n;
		while ((n = in.readInt()) > 0) {
			if (n > buffer.length) {
				throw new IOException("chunk of " + n + " bytes exceeds the buffer");
			}
			in.readFully(buffer, 0, n);
			if (data != null) {
				data.write(buffer, 0, n);
			}
			total += n;
		}
		return total;
	}
}
