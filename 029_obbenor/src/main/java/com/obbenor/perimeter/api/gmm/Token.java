package com.obbenor.perimeter.api.gmm;

/**
 * A one-shot claim on preallocated memory; isValid becomes false once it is consumed.
 */
public interface Token {
    /**
     * @return true if this token has not been used yet
     */
    boolean isValid();
}
