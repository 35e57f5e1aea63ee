package com.ibm.b2b.storage.core.spi.exception;

/**
 * A configuration value that a store context needs is missing or of the wrong type.
 */
public class StoreConfigurationException extends StoreException {

	private static final long serialVersionUID = 1L;

	private final String key;

	public StoreConfigurationException(String key, String reason) {
		super("key=" + key + "; " + reason);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
