package com.obbenor.neo;

/** A failure of the database that documents and their correlations are kept in. */
public class NeoDatabaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NeoDatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
