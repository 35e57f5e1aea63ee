package com.ibm.b2b.storage.core.j7.nio.channels;

/**
 * Thrown when a write is started on an {@link AsynchronousByteChannel} before the previous one completed.
 */
public class WritePendingException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public WritePendingException() {
	}

	public WritePendingException(Throwable cause) {
		super(cause);
	}
}
