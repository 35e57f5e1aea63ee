/*
 * Checked exception declared by SessionExecutionContainer.runInNewTransaction; it can only be
 * built around a cause.
 */
package com.ibm.b2b.cache.spi;

public class SessionExecutionException extends Exception
{

    private static final long serialVersionUID = 1L;

    public SessionExecutionException(Throwable cause)
    {
        super(cause);
    }

}
