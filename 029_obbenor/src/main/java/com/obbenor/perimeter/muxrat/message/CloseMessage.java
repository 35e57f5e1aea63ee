package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * This message provides the ability to terminate 
 * a channel with an appropriate explanation. The
 * channel mentioned in this message should be
 * terminated with no regard to what it is doing
 * at the time the message occurs. However, it should
 * operate on the assumption that it is responsible
 * for clean-up of internal state. An instance of 
 * this is sent from a peer instance as a protocol 
 * message.
 * 
 *
 */
public class CloseMessage extends Message {
    /**
     * The keys C and R are required; there is no > key because this class extends Message rather
     * than CircuitMessage.
     */
    private static Set requiredArgs=buildRequired("CR"); 
	private int circuitId;
	private CloseCode reason; 
    
    /**
     * Blank (No args).
     * 
     */
    public CloseMessage() { }

    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify all arguments.
     * 
     * @param circuitId the ID of the tube used to identify the connection. 
     * @param reason an enum representing the reason for the close.
     * 
     */
    public CloseMessage(int circuitId, CloseCode reason) {
        // The reason may be null; equals and toString both accept that.
        this.circuitId=circuitId;
        this.reason=reason;
    }

    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        StringBuffer result=new StringBuffer("CloseMessage[");
        result.append("circuitId:").append(circuitId).append(' ');
        result.append("reason:").append(reason).append(' ');
        // Strips the space after the last field before the bracket is appended.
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
        if (!(oth instanceof CloseMessage)) return false;
        CloseMessage other=(CloseMessage)oth;
        if (circuitId!=other.circuitId) return false;
        // Two null reasons are equal; otherwise CloseCode.equals decides.
        if (null==reason) { if (null!=other.reason) return false; } else if (!reason.equals(other.reason)) return false;
        return true;
    }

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
     * Sets the reason argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setReason(CloseCode val) { reason=val; }

    /**
     * Retrieves the reason argument of this message.
     * 
     * @return the current argument value.
     */
    public CloseCode getReason() { return reason; }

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
        // An empty key throws StringIndexOutOfBoundsException rather than InvalidMessageException.
        char kchar=key.charAt(0);
        switch (kchar) {
            case 'C': { setCircuitId(parseInt(value)); } break;
            // The text must be a name that CloseCode.valueOf accepts.
            case 'R': { setReason(CloseCode.valueOf(value)); } break;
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
        // This has no destination circuit argument, unlike the CircuitMessage types.
        StringBuffer cmd=new StringBuffer("CLOS");
        encodeArgument(cmd,'C',circuitId);
        encodeArgument(cmd,'R',reason);
        return internalToBuffers(cmd);
    }
}
