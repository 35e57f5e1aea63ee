package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * The sole purpose of this message is to transmit and accept connecting
 * peer information to anxiously awaiting clients. 
 * 
 *
 */
public class AcceptMessage extends CircuitMessage {
	/**
	 * Each character of this string is one argument key that must be present; here A is peerInfo,
	 * C is circuitId and > is destCircuitId, matching the keys used in loadArgument and toBuffers.
	 */
	private static Set requiredArgs=buildRequired("AC>"); 
	private PeerInfo peerInfo;
	private int circuitId; 
    
    /**
     * Blank (No args).
     * 
     */
    public AcceptMessage() { }
    
    /**
     * Required arguments.
     * 
     */
     public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify all arguments.
     * 
     * @param peerInfo
     * @param circuitId
     * 
     */
    public AcceptMessage(int circuitId, PeerInfo peerInfo) {
        this.circuitId=circuitId;
        this.peerInfo=peerInfo;
    }
    
    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        // Every field is followed by a space, so the last space is trimmed before the closing
        // bracket.
        StringBuffer result=new StringBuffer("AcceptMessage[");
        result.append("peerInfo:").append(peerInfo).append(' ');
        result.append("circuitId:").append(circuitId).append(' ');
        result.append("destCircuitId:").append(destCircuitId).append(' ');
        // Drops the trailing space left by the final append, giving for example
        // "AcceptMessage[peerInfo:x circuitId:3 destCircuitId:7]".
        result.setLength(result.length()-1);
        result.append(']');
        return result.toString();
    }

    /**
     * Performs an equality comparison against another instance of the same type. This
     * comparison is deep and compares all of the arguments on the other instance. If
     * a null instance or other type is passed in, then false is returned.
     * 
     * @param oth The other instance to compare against this instance.
     * @return true if the two instances are logically equivalent to one another, false otherwise.
     */
    public boolean equals(Object oth) {
        // A null argument fails instanceof, so null and other types both return false without a
        // separate check.
        if (!(oth instanceof AcceptMessage)) return false;
        AcceptMessage other=(AcceptMessage)oth;
        // Two null peerInfo values count as equal; otherwise PeerInfo.equals decides.
        if (null==peerInfo) { if (null!=other.peerInfo) return false; } else if (!peerInfo.equals(other.peerInfo)) return false;
        if (circuitId!=other.circuitId) return false;
        if (destCircuitId!=other.destCircuitId) return false;
        return true;
    }

    /**
     * Sets the peerInfo argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setPeerInfo(PeerInfo val) { peerInfo=val; }

    /**
     * Retrieves the peerInfo argument of this message.
     * 
     * @return the current argument value.
     */
    public PeerInfo getPeerInfo() { return peerInfo; }

    /**
     * Sets the circuitId argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setCircuitId(int val) { circuitId=val; }

    /**
     * Retrieves the circuitId argument of this message.
     * 
     * @return the current argument value.
     */
    public int getCircuitId() { return circuitId; }

    /**
     * Sets the argument with the specified key to the indicated value.
     * Implementations are free to leave any arguments
     * that have been loaded in the event of an exception. No guarantee is
     * made about what the implementation has set this message to in the 
     * event of a failed load attempt. Therefore, one should assume that any
     * actions on this instance at this point are illegal.
     * 
     * @param key the key of the argument to set.
     * @param value the value to set the argument to.
     * 
     * @throws InvalidMessageException if the key is not recognized.
     */
    public void loadArgument(String key, String value) throws InvalidMessageException {
        // Only the first character of the key is used, so "Cxyz" is read as the circuitId key; an
        // empty key throws StringIndexOutOfBoundsException.
        char kchar=key.charAt(0);
        switch (kchar) {
            // The value is handed to the PeerInfo string constructor, which is expected to parse
            // the form that encodeArgument writes for 'A'.
            case 'A': { setPeerInfo(new PeerInfo(value)); } break;
            case 'C': { setCircuitId(parseInt(value)); } break;
            case '>': { setDestCircuitId(parseInt(value)); } break;
            default: throw new InvalidMessageException("Unrecognized argument key ["+key+"]");
        }
    }

    /**
     * Converts the state and data of the entity back into a usable state.
     * This method is useful for a few things. The first is for obtaining
     * the type id of a message through the standard wire mechanism which
     * is a series of buffers. Secondly, it can be used to duplicate the
     * values of a message where the args are needed in consumable form and
     * multiple copies exist from one creation. Lastly, it can be used
     * to send to a socket or stream as all of the information is carried
     * over through this mechanism.
     * 
     * @return the buffers which represent this message.
     */
    public ByteBuffer[] toBuffers() {
        // The four-letter command is the type tag; it must stay paired with this class wherever
        // messages are decoded.
        StringBuffer cmd=new StringBuffer("ACPT");
        encodeArgument(cmd,'A',peerInfo);
        encodeArgument(cmd,'C',circuitId);
        // The destination circuit key is written last, after the message's own arguments.
        encodeArgument(cmd,'>',destCircuitId);
        return internalToBuffers(cmd);
    }
}
