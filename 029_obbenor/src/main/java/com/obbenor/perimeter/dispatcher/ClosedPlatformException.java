/*
 * Checked IOException subtype that the ClientIPAgent constructor declares, so callers can handle
 * it with other I/O failures.
 */
package com.obbenor.perimeter.dispatcher;

import java.io.IOException;

public class ClosedPlatformException extends IOException {
	public ClosedPlatformException() {
		super();
	}

	public ClosedPlatformException(String message) {
		super(message);
	}

	public ClosedPlatformException(String message, Throwable cause) {
		super(message);
	}
}
