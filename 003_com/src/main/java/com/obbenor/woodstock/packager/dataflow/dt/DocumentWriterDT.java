package com.obbenor.woodstock.packager.dataflow.dt;

import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataTransform;

import java.io.OutputStream;

/** Writes what it receives as the body of OUTPUT_DOCUMENT. */
public class DocumentWriterDT extends DataTransform {
	private OutputStream out;

	protected void init(DTInitParams params) {
		out = params.getDocumentParam("OUTPUT_DOCUMENT").getOutputStream();
	}

	protected void data(int input, byte[] b, int off, int len) throws Exception {
		out.write(b, off, len);
	}

	protected void end(int input) throws Exception {
		out.close();
		finish();
	}
}
