/*
 * Marks session errors not to be retried; it extends GenericSessionException, and
 * GenericSessionDuplicateKeyException extends it in turn.
 */
package com.ibm.b2b.cache.spi;

import java.util.Arrays;

public class GenericSessionNonRetryableException extends GenericSessionException
{

    private static final long serialVersionUID = 1L;

    public GenericSessionNonRetryableException()
    {
        super();
    }

    public GenericSessionNonRetryableException(String message)
    {
        super(message);
    }

    public GenericSessionNonRetryableException(Throwable cause)
    {
        super(cause);
    }

    public GenericSessionNonRetryableException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * errorMessageCode and params are protected inherited fields, so assigning them after
     * super(cause) replaces the default code and the empty parameter list.
     */
    public GenericSessionNonRetryableException(Throwable cause, String errorMessageCode, String... params)
    {
        super(cause);

        this.errorMessageCode = errorMessageCode;
        this.params = Arrays.asList(params);
    }

    /**
     * These overrides read the same inherited fields as the superclass versions; getParams builds
     * a new array on each call.
     */
    @Override
    public String getErrorMessageCode()
    {
        return this.errorMessageCode;
    }

    @Override
    public String[] getParams()
    {
        return params.toArray(new String[params.size()]);
    }
}
