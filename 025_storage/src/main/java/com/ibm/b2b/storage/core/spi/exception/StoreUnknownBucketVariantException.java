/*
 * Unknown bucket or variant, reported through the bucket and variant fields of
 * StoreVariantOperationException.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreUnknownBucketVariantException extends
		StoreVariantOperationException {
	private static final long serialVersionUID = -7611663411887029057L;

	public StoreUnknownBucketVariantException(String bucketName, int variantId,
			Throwable cause) {
		super(bucketName, variantId, cause);
	}

	public StoreUnknownBucketVariantException(String bucketName, int variantId) {
		super(bucketName, variantId);
	}

	/**
	 * In the bucket-only form, the message is just the bucket name and getVariantId returns
	 * UNSPECIFIED_VARIANT, which is -1.
	 */
	public StoreUnknownBucketVariantException(String bucketName) {
		super(bucketName);
	}
}
