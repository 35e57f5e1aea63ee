package com.ibm.b2b.storage.core.spi.exception;

/**
 * This is a general unspecified exception in the store fabric component.
 */
public class StoreFabricException extends StoreException
{

	/**
	 * Wraps any throwable; its message comes from the cause.
	 */
	public StoreFabricException(Throwable throwable) {
		super(throwable);
	}

}
