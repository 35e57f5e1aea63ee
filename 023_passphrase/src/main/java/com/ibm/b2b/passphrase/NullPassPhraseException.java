package com.ibm.b2b.passphrase;

/**
 * Provide a representation of an exception that is thrown when a PassPhrase is requested, but a
 * null value is encountered.
 */
public class NullPassPhraseException extends PassPhraseException {

    /**
     * Both constructors pass straight to PassPhraseException, so the cause or message is kept as
     * given.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Given an underlying exception, create an exception of type NullPassPhraseException and store
     * the underlying exception as the wrapped exception.
     * 
     * @param e the underlying exception
     */
    public NullPassPhraseException(Exception e) {
        // Kept distinct from the String constructor so callers can tell an absent pass phrase from
        // a store failure by type.
        super(e);
    }

    /**
     * Given a String's value, create an exception which can be used to then notify of a PassPhrase
     * being a null value.
     * 
     * @param exceptionString to use when creating the exception
     */
    public NullPassPhraseException(String exceptionString) {
        super(exceptionString);
    }
}
