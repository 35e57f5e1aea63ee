package com.obbenor.woodstock.services.psclientcommon.ftp;

import java.io.InputStream;
import java.util.zip.DeflaterInputStream;

/** MODE Z: the data to send, deflated (RFC 1950 zlib format). */
public class CompressedInputStream extends DeflaterInputStream {
	public CompressedInputStream(InputStream in) {
		super(in);
	}
}
