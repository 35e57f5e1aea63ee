package com.ibm.b2b.cache.spi;

import com.ibm.b2b.apiint.exception.B2BException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A variety of methods defined by the {@link GenericSession} class throw a GenericSessionException to
 * indicate a particular cache specific error. An instance of GenericSessionException may also wrap a more
 * specific cause, in which case {@link #getCause()} will return that cause. For exceptions that have
 * specific error message codes, {@link #getErrorMessageCode()} will return the code for lookup from the
 * apiint bundles.
 * 
 * 
 */
public class GenericSessionException extends B2BException
{
    /**
     * Used whenever a constructor without an explicit code is called.
     */
    private static final String DEFAULT_ERROR_MESSAGE_CODE = "Generic";

    protected String errorMessageCode = DEFAULT_ERROR_MESSAGE_CODE;

    /**
     * Subclass constructors replace this list wholesale, and the array-taking ones produce a
     * fixed-size list.
     */
    protected List<String> params = new ArrayList<String>();

    private static final long serialVersionUID = -8102084656921422422L;

    public GenericSessionException()
    {
        super();
    }

    public GenericSessionException(String message)
    {
        super(message);
    }

    public GenericSessionException(Throwable cause)
    {
        super(cause);
    }

    public GenericSessionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Keeps the cause but no message text; the code and params are meant for lookup in message
     * bundles.
     */
    public GenericSessionException(Throwable cause, String errorMessageCode, String... params)
    {
        super(cause);

        this.errorMessageCode = errorMessageCode;
        this.params = Arrays.asList(params);
    }

    public String getErrorMessageCode()
    {
        return this.errorMessageCode;
    }

    public String[] getParams()
    {
        // Returns a copy, so changing the array does not alter the exception.
        return params.toArray(new String[params.size()]);
    }
}
