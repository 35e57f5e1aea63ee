package com.ibm.b2b.storage.core.spi.exception;

// EXEMPT UnnecessaryConstructorCheck FOR 1 LINES.
// The exemption is needed to ensure we have a protected constructor
// rather than the default public constructor on this abstract class
@SuppressWarnings("PMD.UnnecessaryConstructorCheck")
public abstract class StoreException extends Exception
{
	/**
	 * Root of the store's checked exceptions; the constructors are protected so that only
	 * subclasses can build one.
	 */
	private static final long serialVersionUID = 332092854263222431L;

	protected StoreException(String message) {
    	super(message);
    }

    protected StoreException(String message, Throwable cause) {
        super(message, cause);
    }

    protected StoreException(Throwable cause) {
        super(cause);
    }

    protected StoreException() {
    }
}
