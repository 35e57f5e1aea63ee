/*
 * Registry of StoreContext instances keyed by a bucket name and an int partition id.
 * addStoreContext registers a context and may reject a duplicate variant. getStoreContext finds a
 * context by bucket alone or by bucket and partition. retireStoreContext and removeStoreContext
 * act on an existing entry and can report an unknown bucket variant.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextNotFoundException;
import com.ibm.b2b.storage.core.spi.exception.StoreDuplicateVariantException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;

import java.util.List;

public interface StoreContextDirectory {

	/**
	 * Also takes a List of partition ids alongside the single partitionId being registered.
	 */
	void addStoreContext(String bucketName, int partitionId, StoreContext context,
			List<Integer> partitionIds) throws StoreInvalidValueException,
			StoreDuplicateVariantException, StoreIOException;

	StoreContext getStoreContext(String bucketName) throws StoreInvalidValueException,
			StoreContextNotFoundException, StoreCipherException, StoreIOException;

	StoreContext getStoreContext(String bucketName, int partitionId) throws StoreInvalidValueException,
			StoreContextNotFoundException, StoreCipherException, StoreIOException;

	void retireStoreContext(String bucketName, int partitionId) throws StoreInvalidValueException,
			StoreUnknownBucketVariantException, StoreIOException;

	void removeStoreContext(String bucketName, int partitionId) throws StoreInvalidValueException,
			StoreUnknownBucketVariantException;

}
