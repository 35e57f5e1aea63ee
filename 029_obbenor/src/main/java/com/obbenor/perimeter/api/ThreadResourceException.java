package com.obbenor.perimeter.api;

import java.io.IOException;

/**
 * Indicates that the Perimeter application is running out
 * of thread resources.
 */
public class ThreadResourceException extends IOException
{
    /**
     * Construct an exception with a message string.
     *
     * @param message the message
     */
    public ThreadResourceException(String message)
    {
        super(message);
    }


    /**
     * Construct an exception when the thread limit has been reached.
     *
     * @param limit the limit
     * @param usage the usage
     */
    public ThreadResourceException(int limit, int usage)
    {
        // The message lists usage before limit, so callers passing limit 64 and usage 70 get
        // "Using: 70, limit: 64".
        this("Thread limit reached.  Using: " + usage +
             ", limit: " + limit);
    }
}
