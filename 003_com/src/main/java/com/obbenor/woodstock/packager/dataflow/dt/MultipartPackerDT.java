package com.obbenor.woodstock.packager.dataflow.dt;

import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataTransform;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Packs its NUM_PARTS inputs, MIME parts each, into one multipart entity: the HEADERS (whose
 * content-type carries the boundary), then the parts in the order their stages were linked.
 */
public class MultipartPackerDT extends DataTransform {
	private Headers headers;
	private String boundary;
	private ByteArrayOutputStream[] parts;
	private int ended;

	protected void init(DTInitParams params) {
		headers = (Headers) params.getObjectParam("HEADERS");
		RFC822Header contentType = headers == null ? null : headers.getHeader("content-type");
		if (contentType instanceof MIMEHeader)
			boundary = ((MIMEHeader) contentType).getParameter("boundary");
		if (boundary == null)
			throw new IllegalArgumentException("No content-type boundary in the multipart HEADERS");
		int numParts = params.getIntParam("NUM_PARTS", 0);
		if (numParts != inputs())
			throw new IllegalStateException("NUM_PARTS is " + numParts + " but " + inputs() + " parts are linked");
		parts = new ByteArrayOutputStream[numParts];
		for (int i = 0; i < numParts; i++)
			parts[i] = new ByteArrayOutputStream();
	}

	protected void data(int input, byte[] b, int off, int len) {
		parts[input].write(b, off, len);
	}

	protected void end(int input) throws Exception {
		if (++ended < parts.length)
			return;
		write(headers + "\r\n");
		for (ByteArrayOutputStream part : parts) {
			write("--" + boundary + "\r\n");
			byte[] b = part.toByteArray();
			emit(b, 0, b.length);
			write("\r\n");
		}
		write("--" + boundary + "--\r\n");
		finish();
	}

	private void write(String s) throws Exception {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		emit(b, 0, b.length);
	}
}
