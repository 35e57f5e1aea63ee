package com.obbenor.perimeter.api;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.message.PeerInfo;

/**
 * DataConduit is a Conduit that can both send and receive data.
 *
 */
public interface DataConduit
    extends SendableConduit, ReceivableConduit
{
    /**
     * Set the PeerInfo information for the remote end of the Data Conduit.
     *
     * @param peerInfo A PeerInfo object with relevent information about the remote
     *             end.
     */
    void setPeerInfo(PeerInfo peerInfo);

    /**
     * Get the PeerInfo information for the remote end of the Data Conduit.
     *
     * @return A PeerInfo object that describes the remote end of the Data
     *             Conduit.
     */
    PeerInfo getPeerInfo();

    /**
     * Request the Conduit be open for sending.
     *
     * @return true if the DataConduit is open for sending.
     */
    boolean openForSend();

    /**
     * Request the Conduit be open for receiving.
     *
     * @return true if the DataConduit is open for receiving.
     */
    boolean openForReceive();

    /**
     * Send a single ByteBuffer to the remote side of the Conduit.
     *
     * @param what A ByteBuffer with the data to deliver.
     * @param time A long indicating in milliseconds how long the Conduit
     *            should block trying to complete the task.
     * @return true if the data was delivered successfully within the time
     *             period.
     * @exception ClosedConduitException if the Conduit has been closed.
     */
    boolean offer(ByteBuffer what, long time)
        throws ClosedConduitException;

    /**
     * Receive the next ByteBuffer from the remote side of the Conduit.
     *
     * @param time A long indicating in milliseconds how long the Conduit
     *            should block trying to complete the task.
     * @return A ByteBuffer containing the data received.
     * @exception ClosedConduitException if the Conduit has been closed.
     */
    ByteBuffer poll(long time)
        throws ClosedConduitException;
}
