package com.obbenor.perimeter.muxrat.message;

/**
 * This entity represents message types that are sent from one proxy
 * to another proxy on the other side of a peer connection and that
 * carry a destination circuit identifier for routing in the other peer.
 * 
 *
 */
public abstract class CircuitMessage extends Message {
    
    /**
     * The destination circuit defaults to 0 until it is set from a constructor caller or the >
     * argument.
     */
    protected int destCircuitId;

    /**
     * Connects this dispatchable message to a destination circuit
     * identifier for routing purposes in the other peer.
     * 
     * @param identifier
     */
    public void setDestCircuitId(int identifier) {
        destCircuitId=identifier;
    }
    
    /**
     * Retrieve the destination circuit ID which refers a connection
     * in the other peer.
     * 
     * @return the destination circuit ID.
     */
    public int getDestCircuitId() {
        return destCircuitId;
    }
    
    /**
     * This message type is a circuit message.
     * 
     */
    public boolean isCircuitMessage() {
        // Every subclass reports true, so they all carry the > destination argument.
        return true;
    }
}
