package com.obbenor.woodstock.packager.MIME;

import java.io.IOException;
import java.io.InputStream;

/** Where the raw bytes of a MIME message are read from. */
public interface MIMEDataSource {
	InputStream getInputStream() throws IOException;
}
