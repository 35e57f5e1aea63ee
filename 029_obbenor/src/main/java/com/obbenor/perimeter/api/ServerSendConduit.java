package com.obbenor.perimeter.api;

/**
 * ServerConduit that can send new connections.
 *
 */
public interface ServerSendConduit extends Conduit {
    /**
     * Mirrors SendableConduit, but hands over accepted connections instead of byte buffers.
     */
    public void wantToSend( boolean want );
    public boolean send( DataConduit connection ) throws ClosedConduitException;
    public void close();
}
