package com.ibm.b2b.passphrase;

/**
 * Indicates that some type of problem occurred when either reading or writing a pass phrase.
 */
public class PassPhraseException extends Exception {

    /**
     * Checked exception, so every getter and setter in this package forces callers to handle it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param e the underlying exception
     */
    public PassPhraseException(Exception e) {
        super(e);
    }

    /**
     * @param exceptionString the exception message
     */
    public PassPhraseException(String exceptionString) {
        super(exceptionString);
    }
}
