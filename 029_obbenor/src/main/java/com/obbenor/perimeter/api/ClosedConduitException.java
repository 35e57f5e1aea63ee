package com.obbenor.perimeter.api;

import java.io.IOException;

/**
 * Exception thrown when a method fails because the Conduit has shutdown.
 *
 * This class extends IOException and carries the CloseCode of the
 * closed conduit.
 */
public class ClosedConduitException extends IOException
{
    /**
     * Package-private and mutable; getCloseCode returns whatever is stored here.
     */
    CloseCode reason = null;

    /**
     * Constructor for ClosedConduitException.
     *
     * @param message A String containing additional information regarding
     *                  the Exception.
     * @param code A CloseCode specifying the conditions that caused the
     *             conduit to close.
     */
    public ClosedConduitException(String message,
        CloseCode code)
    {
        // The code is appended through CloseCode.toString. For example, "read: CloseCode.EOF".
        super(message + ": " + code);
        reason = code;
    }

    /**
     * Get the CloseCode for why the Conduit has closed.
     *
     * @return A CloseCode that indicates the conditions that caused the
     *             conduit to close.
     */
    public CloseCode getCloseCode()
    {
        return reason;
    }
}
