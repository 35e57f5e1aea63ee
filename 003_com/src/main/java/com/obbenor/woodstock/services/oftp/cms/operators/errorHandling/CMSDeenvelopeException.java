package com.obbenor.woodstock.services.oftp.cms.operators.errorHandling;

/**
 * Thrown if an error occurs decrypting the KeyTransRecipientInfo block
 * of a CMS enveloped message.
 */
public class CMSDeenvelopeException extends Exception {
    /**
     * This is a fixed serialVersionUID, so serialized instances stay compatible as long as it is
     * not changed.
     */
    private static final long serialVersionUID = 6332942151397533590L;

    /**
     * <p>
     * Create an exception with a specified <code>String</code> detailed message.
     * </p>
     * 
     * @param description
     *            A description of the exception for the custom programmer.
     */
    public CMSDeenvelopeException(String description) {
        super(description);
    }

    /**
     * <p>
     * Create an exception with a specified <code>String</code> detailed message and a pointer to a primary exception
     * responsible for this exception.
     * </p>
     * 
     * @param description
     *            A description of the exception for the custom programmer.
     * @param primaryException
     *            A pointer to the exception that was thrown and caught in the process of the action causing this
     *            exception.
     */
    public CMSDeenvelopeException(String description, Exception primaryException) {
        // The primary exception is kept as the cause, so its stack trace is reported along with
        // this one.
        super(description, primaryException);
    }
}
