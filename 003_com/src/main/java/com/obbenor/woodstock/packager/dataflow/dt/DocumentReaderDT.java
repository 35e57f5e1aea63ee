package com.obbenor.woodstock.packager.dataflow.dt;

import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataTransform;
import com.obbenor.woodstock.workflow.Document;

import java.io.InputStream;

/** Source: reads the body of INPUT_DOCUMENT in pieces of BUF_SIZE bytes (default 1024). */
public class DocumentReaderDT extends DataTransform {
	private Document document;
	private int bufSize;

	protected void init(DTInitParams params) {
		document = params.getDocumentParam("INPUT_DOCUMENT");
		bufSize = params.getIntParam("BUF_SIZE", 1024);
	}

	protected void run() throws Exception {
		InputStream in = document.getInputStream();
		try {
			byte[] buf = new byte[bufSize];
			for (int n; (n = in.read(buf)) > 0;)
				emit(buf, 0, n);
		} finally {
			in.close();
		}
		finish();
	}

	protected void end(int input) {
	}
}
