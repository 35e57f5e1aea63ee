/*
 * Store provisioning failure that carries only a descriptive message string.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreProvisioningException extends StoreException {
	
	public StoreProvisioningException(String message) {
		super(message);
	}

}
