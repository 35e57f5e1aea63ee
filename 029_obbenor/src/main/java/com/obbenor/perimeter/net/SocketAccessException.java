/*
 * Checked exception carrying a message and a cause; socket bind, connect and accept operations
 * declare it.
 */
package com.obbenor.perimeter.net;

public class SocketAccessException extends Exception
{
    private static final long serialVersionUID = 0L;
    
    public SocketAccessException(String message, Exception cause) {
        super(message, cause);
    }
}
