package com.obbenor.perimeter.api;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

/**
 * DataConduit that can receive data.
 *
 */
public interface ReceivableConduit extends Conduit {

    /**
     * Set a flag indicating whether this Agent is interested in knowing when data is ready to be received.
     *
     */
    void wantToReceive( boolean want );

    /**
     * Receive data. Data are returned in one or more ByteBuffers.
     *
     */
    ByteBuffer receive() throws ClosedConduitException;

    /**
     * Receive data. Data are returned in one or more ByteBuffers.
     *
     */
    ByteBuffer receive( int maxBytes ) throws ClosedConduitException;
}
