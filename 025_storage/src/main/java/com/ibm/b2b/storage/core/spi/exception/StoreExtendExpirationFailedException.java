/*
 * Expiration extension failure; the data id becomes the message and the cause is kept.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreExtendExpirationFailedException extends StoreException {

	private static final long serialVersionUID = 1675186112898465030L;

	public StoreExtendExpirationFailedException(String dataID, Throwable cause) {
        super(dataID, cause);
    }
}
