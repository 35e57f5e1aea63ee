package com.obbenor.woodstock.packager.dataflow.dt;

import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataTransform;

import java.nio.charset.StandardCharsets;

/** Makes what it receives a MIME part: the HEADERS, an empty line, then the content unchanged. */
public class MIMEPackerDT extends DataTransform {
	private Headers headers;

	protected void init(DTInitParams params) {
		headers = (Headers) params.getObjectParam("HEADERS");
		if (headers == null)
			throw new IllegalArgumentException("No HEADERS for the MIME part");
	}

	private void writeHeaders() throws Exception {
		if (headers != null) {
			byte[] b = (headers + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
			headers = null;
			emit(b, 0, b.length);
		}
	}

	protected void data(int input, byte[] b, int off, int len) throws Exception {
		writeHeaders();
		emit(b, off, len);
	}

	protected void end(int input) throws Exception {
		writeHeaders();
		finish();
	}
}
