package com.obbenor.woodstock.packager.MIME;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.mail.Header;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * A MIME entity as it came: its header lines (for AS2 these are the HTTP headers) and its raw body.
 */
public class MIMEMessage {
	private InternetHeaders m_Headers = new InternetHeaders();
	private byte[] m_bBody = new byte[0];
	private byte[] m_bRaw = null;

	/** The first value of the header (its name in any case), unfolded and trimmed; null when absent. */
	public String getHeader(String name) {
		String value = m_Headers.getHeader(name, null);
		return value == null ? null : value.replaceAll("\r?\n[ \t]+", " ").trim();
	}

	void setHeaders(InternetHeaders headers) {
		m_Headers = headers;
	}

	public byte[] getBody() {
		return m_bBody;
	}

	void setBody(byte[] body) {
		m_bBody = body;
	}

	/** The Content-Type; text/plain when the message has none. */
	public ContentType getContentType() throws ParseException {
		String type = getHeader("Content-Type");
		return new ContentType(type == null ? "text/plain" : type);
	}

	void setRaw(byte[] raw) {
		m_bRaw = raw;
	}

	/**
	 * The entity as a MIME part: the bytes it was read from when it was one, else (a message whose
	 * headers were HTTP or mail headers) its Content-* header lines, an empty line and the body.
	 */
	public byte[] getEntity() throws IOException {
		if (m_bRaw != null)
			return m_bRaw;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Enumeration e = m_Headers.getAllHeaders(); e.hasMoreElements();) {
			Header h = (Header) e.nextElement();
			if (h.getName().toLowerCase().startsWith("content-"))
				out.write((h.getName() + ": " + h.getValue() + "\r\n").getBytes("ISO-8859-1"));
		}
		out.write("\r\n".getBytes("ISO-8859-1"));
		out.write(m_bBody);
		return out.toByteArray();
	}

	/** The body with its Content-Transfer-Encoding (base64, quoted-printable ...) undone. */
	public byte[] getContent() throws Exception {
		String encoding = getHeader("Content-Transfer-Encoding");
		if (encoding == null)
			return m_bBody;
		InputStream in = MimeUtility.decode(new java.io.ByteArrayInputStream(m_bBody), encoding.trim());
		return in.readAllBytes();
	}

	/** The parts of a multipart body, each with the exact bytes it was sent as. */
	public List<MIMEMessage> getParts() throws Exception {
		List<MIMEMessage> parts = new ArrayList<MIMEMessage>();
		String boundary = getContentType().getParameter("boundary");
		if (boundary == null)
			return parts;
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int start = -1;
		for (int i = 0; i <= m_bBody.length - delimiter.length; i++) {
			if ((i == 0 || m_bBody[i - 1] == '\n') && Arrays.equals(Arrays.copyOfRange(m_bBody, i, i + delimiter.length), delimiter)) {
				if (start >= 0) {
					int end = i;
					if (end > start && m_bBody[end - 1] == '\n')
						end--;
					if (end > start && m_bBody[end - 1] == '\r')
						end--;
					MIMEMessage part = new MIMEMessage();
					if (new MIMEParser().LoadFromBytes(part, Arrays.copyOfRange(m_bBody, start, end), false) < 0)
						throw new ParseException("Unreadable part of " + getHeader("Content-Type"));
					parts.add(part);
				}
				int j = i + delimiter.length;
				if (j + 1 < m_bBody.length && m_bBody[j] == '-' && m_bBody[j + 1] == '-')
					break;
				while (j < m_bBody.length && m_bBody[j] != '\n')
					j++;
				start = j + 1;
				i = j;
			}
		}
		return parts;
	}
}
