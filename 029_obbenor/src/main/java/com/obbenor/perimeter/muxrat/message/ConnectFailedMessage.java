package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * This message is sent back to the originator of the connection
 * when the connection fails. This probably represents a socket
 * connect failure where code details can be seen for what the
 * root cause of the remote connection could be. An instance of 
 * this is sent to a peer instance as a protocol message.
 * 
 *
 */
public class ConnectFailedMessage extends CircuitMessage {
	/**
	 * Address (H), reason (R), port (P), id (I) and destination (>) are all required on receipt,
	 * even though the constructor sets only id and reason.
	 */
	private static Set requiredArgs=buildRequired("HRPI>"); 
	private String address;
	private CloseCode reasonCode;
	private int port;
	private int id; 
    
    /**
     * Blank (No args).
     * 
     */
    public ConnectFailedMessage() { }
    
    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify the id and reason code.
     * 
     * @param reasonCode
     * @param id
     * 
     */
    public ConnectFailedMessage(int id, CloseCode reasonCode) {
        // Address stays null and port stays 0 until their setters are called.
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
        StringBuffer result=new StringBuffer("ConnectFailedMessage[");
        // A null address prints as "null".
        result.append("address:").append(address).append(' ');
        result.append("reasonCode:").append(reasonCode).append(' ');
        result.append("port:").append(port).append(' ');
        result.append("id:").append(id).append(' ');
        result.append("destCircuitId:").append(destCircuitId).append(' ');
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
        if (!(oth instanceof ConnectFailedMessage)) return false;
        ConnectFailedMessage other=(ConnectFailedMessage)oth;
        // The address is compared with null handling, since it is null unless it has been set.
        if (null==address) { if (null!=other.address) return false; } else if (!address.equals(other.address)) return false;
        if (null==reasonCode) { if (null!=other.reasonCode) return false; } else if (!reasonCode.equals(other.reasonCode)) return false;
        if (port!=other.port) return false;
        if (id!=other.id) return false;
        if (destCircuitId!=other.destCircuitId) return false;
        return true;
    }

    /**
     * Sets the address argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setAddress(String val) { address=val; }

    /**
     * Retrieves the address argument of this message.
     * 
     * @return the current argument value.
     */
    public String getAddress() { return address; }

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
     * Sets the port argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setPort(int val) { port=val; }

    /**
     * Retrieves the port argument of this message.
     * 
     * @return the current argument value.
     */
    public int getPort() { return port; }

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
        // Only the first key character counts, and an empty key throws before reaching the switch.
        char kchar=key.charAt(0);
        switch (kchar) {
            // The address is stored as the raw text with no parsing.
            case 'H': { setAddress(value); } break;
            case 'R': { setReasonCode(CloseCode.valueOf(value)); } break;
            case 'P': { setPort(parseInt(value)); } break;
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
        // The type tag for a failed connect; all five arguments are always written, including an
        // address that is still null.
        StringBuffer cmd=new StringBuffer("CNFA");
        encodeArgument(cmd,'H',address);
        encodeArgument(cmd,'R',reasonCode);
        encodeArgument(cmd,'P',port);
        encodeArgument(cmd,'I',id);
        encodeArgument(cmd,'>',destCircuitId);
        return internalToBuffers(cmd);
    }
}
