package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * It is immediately confirmed that the bind operation has been successful
 * with this message. A negative response will be issued as a BindFailedMessage.
 * Contained within this message is a circuit ID that all accept instances will
 * get and a port which has succeeded in binding. In addition, this message
 * contains the id of the binding that came from the bind request for keeping
 * track in the client side. An instance of this is sent to a peer instance
 * as a protocol message.
 * 
 *
 */
public class BindResponseMessage extends CircuitMessage {
	private static Set requiredArgs=buildRequired("CPI>"); 
	private int circuitId;
	private int port;
	private int id; 
    
    /**
     * Blank (No args).
     * 
     */
    public BindResponseMessage() { }
    
    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify all arguments.
     * 
     * @param circuitId
     * @param id
     * @param port
     * 
     */
    public BindResponseMessage(int circuitId, int id, int port) {
        // Note the parameter order is circuitId, id, port, which differs from the order on the
        // wire (C, P, I).
        this.circuitId=circuitId;
        this.id=id;
        this.port=port;
    }
    
    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        StringBuffer result=new StringBuffer("BindResponseMessage[");
        result.append("circuitId:").append(circuitId).append(' ');
        result.append("port:").append(port).append(' ');
        result.append("id:").append(id).append(' ');
        result.append("destCircuitId:").append(destCircuitId).append(' ');
        // Trims the trailing space, for example giving "BindResponseMessage[circuitId:4 port:80
        // id:2 destCircuitId:9]".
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
        if (!(oth instanceof BindResponseMessage)) return false;
        BindResponseMessage other=(BindResponseMessage)oth;
        // Every field is a primitive int, so no null checks are needed.
        if (circuitId!=other.circuitId) return false;
        if (port!=other.port) return false;
        if (id!=other.id) return false;
        if (destCircuitId!=other.destCircuitId) return false;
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
        // Only the first key character is looked at, and a value that is not an int fails in
        // parseInt.
        char kchar=key.charAt(0);
        switch (kchar) {
            case 'C': { setCircuitId(parseInt(value)); } break;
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
        // The type tag for a successful bind response; the argument order matches the required
        // string CPI>.
        StringBuffer cmd=new StringBuffer("BDSU");
        encodeArgument(cmd,'C',circuitId);
        encodeArgument(cmd,'P',port);
        encodeArgument(cmd,'I',id);
        encodeArgument(cmd,'>',destCircuitId);
        return internalToBuffers(cmd);
    }
}
