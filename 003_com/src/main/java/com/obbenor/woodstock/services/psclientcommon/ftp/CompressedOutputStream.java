package com.obbenor.woodstock.services.psclientcommon.ftp;

import java.io.OutputStream;
import java.util.zip.InflaterOutputStream;

/** MODE Z: received deflated data, written out inflated. */
public class CompressedOutputStream extends InflaterOutputStream {
	public CompressedOutputStream(OutputStream out) {
		super(out);
	}
}
