/*
 * Signals a duplicate key, as declared by GenericCache.create and GenericSession.commit, and is a
 * kind of non-retryable session error.
 */
package com.ibm.b2b.cache.spi;

import java.util.Arrays;

public class GenericSessionDuplicateKeyException extends GenericSessionNonRetryableException
{
    private static final long serialVersionUID = -1847181995309693752L;

    public GenericSessionDuplicateKeyException()
    {
        super();
    }

    public GenericSessionDuplicateKeyException(String message)
    {
        super(message);
    }

    public GenericSessionDuplicateKeyException(Throwable cause)
    {
        super(cause);
    }

    public GenericSessionDuplicateKeyException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Sets the inherited code and parameters after super(cause); Arrays.asList gives a fixed-size
     * list backed by the varargs array, so a call with no parameters yields an empty list.
     */
    public GenericSessionDuplicateKeyException(Throwable cause, String errorMessageCode, String... params)
    {
        super(cause);

        this.errorMessageCode = errorMessageCode;
        this.params = Arrays.asList(params);
    }
}
