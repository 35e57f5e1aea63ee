package com.ibm.b2b.storage.core.spi.exception;

/**
 * Reaping is unable to be scheduled or executed.
 */
public class StoreReapException extends StoreException {

	private static final long serialVersionUID = 7043249384924516590L;

	/**
	 * Wraps the cause that stopped reaping from being scheduled or run.
	 */
	public StoreReapException(Throwable cause) {
        super(cause);
    }

}
