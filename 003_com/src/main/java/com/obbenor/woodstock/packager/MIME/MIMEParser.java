package com.obbenor.woodstock.packager.MIME;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.mail.internet.InternetHeaders;

/**
 * Reads a MIME message: header lines up to the first empty line, then the body. An HTTP message
 * (AS2) may start with its request or status line, which is skipped.
 */
public class MIMEParser {

	/**
	 * Loads the message from the stream; with bHeadersOnly the body is left unread. 0 when loaded,
	 * -1 when the stream holds no header block.
	 */
	public int LoadFromStream(MIMEMessage aMessage, InputStream in, boolean bHeadersOnly, boolean bIsHTTP) {
		try {
			InputStream stream = new BufferedInputStream(in);
			if (bIsHTTP) {
				stream.mark(1024);
				StringBuffer first = new StringBuffer();
				for (int c = stream.read(); c != -1 && c != '\n' && first.length() < 1024; c = stream.read())
					first.append((char) c);
				String line = first.toString().trim();
				if (!(line.startsWith("HTTP/") || line.matches("[A-Z]+ \\S+ HTTP/\\d\\.\\d")))
					stream.reset();
			}
			InternetHeaders headers = new InternetHeaders(stream);
			if (!headers.getAllHeaders().hasMoreElements())
				return -1;
			aMessage.setHeaders(headers);
			if (!bHeadersOnly)
				aMessage.setBody(stream.readAllBytes());
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Loads an entity held in bytes, which it keeps as the entity's exact form. */
	public int LoadFromBytes(MIMEMessage aMessage, byte[] data, boolean bIsHTTP) {
		int rc = LoadFromStream(aMessage, new ByteArrayInputStream(data), false, bIsHTTP);
		if (rc == 0)
			aMessage.setRaw(data);
		return rc;
	}
}
