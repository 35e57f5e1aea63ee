/*
 * Extends the read-only pass phrase contract with storing a value and checking whether one exists.
 */
package com.ibm.b2b.passphrase;

public interface PassPhraseModifiable extends PassPhrase {

    void setPassPhrase(String passPhrase) throws PassPhraseException;
    
    boolean isPassPhraseSet() throws PassPhraseException;
    
}
