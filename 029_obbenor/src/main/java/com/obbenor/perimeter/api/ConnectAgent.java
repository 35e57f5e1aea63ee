package com.obbenor.perimeter.api;

/**
 * ConnectAgent is the Conduit client for outbound connections.
 *
 */
public interface ConnectAgent
    extends TransferAgent
{
    /**
     * Notification that a conduit has been successfully established to the
     * remote end.
     *
     * @param conduit A DataConduit that is ready to be interacted with.
     */
    void finishConnect(DataConduit conduit);

    /**
     * Notification that this connection failed to be established.
     *
     * @param reason A String containing an explanation of the failure.
     */
    void connectFailed(String reason);
}
