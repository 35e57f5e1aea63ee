package com.obbenor.woodstock.packager.dataflow.dt;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/** The headers of a MIME part or message, in the order added. */
public class Headers {
	private static final AtomicLong PARTS = new AtomicLong();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final List<RFC822Header> headers = new ArrayList<RFC822Header>();

	public void addHeader(RFC822Header header) {
		headers.add(header);
	}

	/** The first header of that name, in any case; null if there is none. */
	RFC822Header getHeader(String name) {
		for (RFC822Header h : headers) {
			if (h.getName().equalsIgnoreCase(name))
				return h;
		}
		return null;
	}

	/** The header lines, each ended by CRLF. */
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (RFC822Header h : headers)
			b.append(h).append("\r\n");
		return b.toString();
	}

	/** The current time as an RFC 822 date in GMT, e.g. "Sat, 12 Dec 2026 16:30:00 GMT". */
	public static String createGMTDateTime() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	/** A multipart boundary unique to this message. */
	public static String createBoundary() {
		return "----=_Part_" + PARTS.incrementAndGet() + "_" + Long.toHexString(RANDOM.nextLong()) + "." + System.currentTimeMillis();
	}
}
