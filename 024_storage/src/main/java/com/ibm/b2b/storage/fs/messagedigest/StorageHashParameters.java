/*
 * Holds one immutable flag, set at construction and read through mustStoreWithMD5Always.
 */
package com.ibm.b2b.storage.fs.messagedigest;

public class StorageHashParameters {
	private final boolean storeWithMD5AlwaysFlag;

	public StorageHashParameters(boolean aStoreWithMD5Always) {
		this.storeWithMD5AlwaysFlag = aStoreWithMD5Always;
	}

	public boolean mustStoreWithMD5Always() {
		return storeWithMD5AlwaysFlag;
	}
}
