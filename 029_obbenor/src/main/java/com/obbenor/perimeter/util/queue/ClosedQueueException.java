/*
 * A checked IOException that the queue throws when a put, offer, take, poll or peek meets a closed
 * queue.
 */
package com.obbenor.perimeter.util.queue;

import java.io.IOException;

public class ClosedQueueException extends IOException
{
    public ClosedQueueException(String msg)
    {
        super(msg);
    }
}
