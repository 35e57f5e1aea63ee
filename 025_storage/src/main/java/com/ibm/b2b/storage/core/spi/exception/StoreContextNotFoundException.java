/*
 * Declared by StoreContextDirectory.getStoreContext; both constructors pass the bucket name, and
 * the partition id when one is given, to the superclass.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreContextNotFoundException extends StoreVariantOperationException {

	private static final long serialVersionUID = 6758150485621113549L;

	public StoreContextNotFoundException(String  bucketName, int  partitionId) {
		super(bucketName, partitionId);
	}

	public StoreContextNotFoundException(String  bucketName) {
		super(bucketName);
	}

}
