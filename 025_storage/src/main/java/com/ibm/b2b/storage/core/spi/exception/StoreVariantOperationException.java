package com.ibm.b2b.storage.core.spi.exception;

/**
 * Thrown on failure to perform some operation with a bucket variant; either a known bucket has an unknown variant, or a valid variant has a bucket that isn't attached.
 */
public abstract class StoreVariantOperationException extends StoreException {

	private static final long serialVersionUID = 6770789288868763672L;

	protected StoreVariantOperationException(String bucketName, int variantId, Throwable cause) {
        // The message is "bucketName:variantId", for example "orders:3".
        super(bucketName + ":" + variantId, cause);
        this.bucketName = bucketName;
        this.variantId = variantId;
    }

    protected StoreVariantOperationException(String bucketName, int variantId) {
        super(bucketName + ":" + variantId);
        this.bucketName = bucketName;
        this.variantId = variantId;
    }

    /**
     * Used when no variant applies; the message is the bucket name alone.
     */
    protected StoreVariantOperationException(String bucketName) {
        super(bucketName);
        this.bucketName = bucketName;
        this.variantId = UNSPECIFIED_VARIANT;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getVariantId() {
        return variantId;
    }

    private final String bucketName;
    private final int variantId;

    /**
     * Sentinel set by the bucket-only constructor; real variant ids are never negative.
     */
    public final static int UNSPECIFIED_VARIANT = -1;
}
