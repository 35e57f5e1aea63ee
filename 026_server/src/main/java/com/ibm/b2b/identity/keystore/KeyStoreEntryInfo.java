package com.ibm.b2b.identity.keystore;

/**
 * A kept key as the key store service lists it; the id names it for deletion.
 */
public class KeyStoreEntryInfo {

	private final String id;

	public KeyStoreEntryInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
