package com.obbenor.perimeter.api;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

/**
 * DataConduit that can send data.
 *
 */
public interface SendableConduit extends Conduit {
    /**
     * Set a flag indicating whether the agent is interested in knowing when data is ready to be sent.
     *
     */
    public void wantToSend( boolean want );

    /**
     * Attempt to send.
     *
     */
    public boolean send( ByteBuffer buffer ) throws ClosedConduitException;

    /**
     * Close the conduit.
     *
     */
    public void close();
}
