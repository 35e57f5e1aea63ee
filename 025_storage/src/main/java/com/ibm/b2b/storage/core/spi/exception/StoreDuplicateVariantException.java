/*
 * Checked exception for a bucket variant that already exists; both constructors pass bucket name
 * and variant id up, so ("orders", 3) yields the message "orders:3".
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreDuplicateVariantException extends StoreVariantOperationException {
    private static final long serialVersionUID = 3279362601363360261L;

    public StoreDuplicateVariantException(String bucketName, int variantId) {
        super(bucketName, variantId);
    }

    public StoreDuplicateVariantException(String bucketName, int variantId, Throwable cause) {
        super(bucketName, variantId, cause);
    }

}
