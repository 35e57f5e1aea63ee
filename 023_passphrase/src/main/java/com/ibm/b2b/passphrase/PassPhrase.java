package com.ibm.b2b.passphrase;

/**
 * Defines the methods available for retrieving a PassPhrase.
 */
public interface PassPhrase {
    
	/**
	 * Callers may catch NullPassPhraseException separately, but being a subclass it is also caught
	 * by a PassPhraseException handler.
	 */
	String getPassPhrase() throws PassPhraseException,NullPassPhraseException;

}
