package com.obbenor.woodstock.services.oftp.cms.operators.errorHandling;

/**
 * This class should be invoked any time the signature verification for CMS enveloped
 * data fails.
 */
public class CMSSignatureVerificationFailure extends Exception {
    /**
     * This value differs from CMSDeenvelopeException's only in the last digit. Each class keeps
     * its own value.
     */
    private static final long serialVersionUID = 6332942151397533591L;

    /**
     * <p>
     * Create an exception with a specified <code>String</code> detailed message.
     * </p>
     * 
     * @param description
     *            A description of the exception for the custom programmer.
     */
    public CMSSignatureVerificationFailure(String description) {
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
    public CMSSignatureVerificationFailure(String description, Exception primaryException) {
        // The primary exception is kept as the cause, so its stack trace is reported along with
        // this one.
        super(description, primaryException);
    }

}
