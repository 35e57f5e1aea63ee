package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * There was a problem trying to bind as a listener and this is sent to the
 * requestor with information about who failed. An instance of this is sent
 * to a peer instance as a protocol message.
 * 
 *
 */
public class BindFailedMessage extends CircuitMessage {
	/**
	 * Required keys are R (reasonCode), I (id) and > (destCircuitId), the same letters handled by
	 * loadArgument.
	 */
	private static Set requiredArgs=buildRequired("RI>"); 
	private CloseCode reasonCode;
	private int id; 
    
    /**
     * Blank (No args).
     * 
     */
    public BindFailedMessage() { }
    
    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify all arguments.
     * 
     * @param reasonCode
     * @param id
     * 
     */
    public BindFailedMessage(int id, CloseCode reasonCode) {
        this.id=id;
        this.reasonCode=reasonCode;
    }
    
    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        StringBuffer result=new StringBuffer("BindFailedMessage[");
        result.append("reasonCode:").append(reasonCode).append(' ');
        result.append("id:").append(id).append(' ');
        result.append("destCircuitId:").append(destCircuitId).append(' ');
        // Removes the space after the last field so the bracket closes directly on the value.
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
        if (!(oth instanceof BindFailedMessage)) return false;
        BindFailedMessage other=(BindFailedMessage)oth;
        // Null reason codes on both sides count as equal; a null on one side only does not.
        if (null==reasonCode) { if (null!=other.reasonCode) return false; } else if (!reasonCode.equals(other.reasonCode)) return false;
        if (id!=other.id) return false;
        if (destCircuitId!=other.destCircuitId) return false;
        return true;
    }

    /**
     * Sets the reasonCode argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setReasonCode(CloseCode val) { reasonCode=val; }

    /**
     * Retrieves the reasonCode argument of this message.
     * 
     * @return the current argument value.
     */
    public CloseCode getReasonCode() { return reasonCode; }

    /**
     * Sets the id argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setId(int val) { id=val; }

    /**
     * Retrieves the id argument of this message.
     * 
     * @return the current argument value.
     */
    public int getId() { return id; }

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
        // The switch reads only the first character of the key, and an empty key throws before
        // reaching the default branch.
        char kchar=key.charAt(0);
        switch (kchar) {
            // CloseCode.valueOf is given the raw text, so the value must match what encodeArgument
            // writes for a CloseCode.
            case 'R': { setReasonCode(CloseCode.valueOf(value)); } break;
            case 'I': { setId(parseInt(value)); } break;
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
        // The type tag for a failed bind; the argument order below matches the required-key
        // string.
        StringBuffer cmd=new StringBuffer("BDFA");
        encodeArgument(cmd,'R',reasonCode);
        encodeArgument(cmd,'I',id);
        encodeArgument(cmd,'>',destCircuitId);
        return internalToBuffers(cmd);
    }
}
