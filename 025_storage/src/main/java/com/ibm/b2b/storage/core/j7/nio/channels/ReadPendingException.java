package com.ibm.b2b.storage.core.j7.nio.channels;

/**
 * Thrown when a read is started on an {@link AsynchronousByteChannel} before the previous one completed.
 */
public class ReadPendingException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public ReadPendingException() {
	}

	public ReadPendingException(Throwable cause) {
		super(cause);
	}
}
