/*
 * StoreException built from a reason string or from a wrapped cause.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class LeaseUnavailableException extends StoreException {

	public LeaseUnavailableException(String reason) { super(reason); }
	public LeaseUnavailableException(Throwable cause) { super(cause); }

}
