package com.ibm.b2b.storage.server.exception;

import com.ibm.b2b.storage.core.spi.exception.StoreException;

/**
 * Exception thrown when the keystore of a bucket variant fails validation.
 * 
 */
public class KeyStoreValidationException extends StoreException {

    /**
     * This serialVersionUID is also used by StorageListenerException.
     */
    private static final long serialVersionUID = 6770789288868763672L;
    private final String variantName;
    private final String message;

    /**
     * Instantiates a new KeyStoreValidationException
     * 
     * @param variantName The name of the variant
     * @param cause The message for the exception
     */
    public KeyStoreValidationException(String variantName, String cause) {
        this.variantName = variantName;
        // The message is kept in a field and returned by getMessage, not passed to the superclass
        // constructor.
        this.message = cause;
    }

    public String getVariantName() {
        return this.variantName;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

}
