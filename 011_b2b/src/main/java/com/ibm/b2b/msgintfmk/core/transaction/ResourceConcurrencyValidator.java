/*
 * Hooks that a resource runs on each use and again once its transaction completes.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

public interface ResourceConcurrencyValidator {
    
    void validate();
    void clear();
    
    public interface ResourceConcurrencyValidatorFactory {
        ResourceConcurrencyValidator create();
    }
    
}
