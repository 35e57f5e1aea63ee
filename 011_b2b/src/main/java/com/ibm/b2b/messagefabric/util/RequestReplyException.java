package com.ibm.b2b.messagefabric.util;

/**
 * Represents an exception arising as a result of the
 * request/reply helper operations.
 *
 */
public class RequestReplyException
    extends Exception {
    
    /**
     * Checked exception, so callers of the request/reply operations must handle failures
     * explicitly.
     */
    private static final long serialVersionUID = 4212456226170593656L;

    /**
     * Default constructor.
     */
    public RequestReplyException() {
        // Carries no message or cause; getMessage returns null.
        super();
    }
    
    /**
     * Constructor with description and cause.
     * 
     * @param description the exception description.
     * @param cause the cause.
     */
    public RequestReplyException(String description, Throwable cause) {
        super(description, cause);
    }
    
    /**
     * Constructor with description.
     * 
     * @param description the exception description.
     */
    public RequestReplyException(String description) {
        super(description);
    }
    
    /**
     * Constructor with cause.
     * 
     * @param cause the cause.
     */
    public RequestReplyException(Throwable cause) {
        super(cause);
    }
    
}
