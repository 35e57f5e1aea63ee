/*
 * Passes every call through to the wrapped stream, except available(), which always returns 0.
 */
package com.obbenor.perimeter.api.conduit;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZeroAvailableFilterInputStream extends FilterInputStream {

	public ZeroAvailableFilterInputStream(InputStream is) {
		super(is);
	}

	public int available() throws IOException {
		return 0;
	}
}
