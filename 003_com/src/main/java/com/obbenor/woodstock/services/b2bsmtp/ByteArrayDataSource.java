package com.obbenor.woodstock.services.b2bsmtp;

import java.io.IOException;
import java.io.InputStream;

/** The body of a single-part mail: the bytes of a stream, with their MIME type. */
class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource {

	ByteArrayDataSource(InputStream in, String type) throws IOException {
		super(in, type);
	}
}
