package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PortCollection;

import java.util.HashSet;
import java.util.Set;

/**
 * Sets up an association to accept peer instances of another proxy. The sender
 * will be recorded internally and subject to any and all connecting peer 
 * attempts assuming they are actually available given the "ports" argument 
 * of this message. The retryCount and retryDelay arguments are only sent
 * when they are set (not -1). An instance of this is sent from a client
 * instance as a protocol message.
 * <br/><br/>
 * 
 * Name should ideally be unique, but has no bearing on the core functionality.
 * It is only sent when it is not empty.<br/>
 * 
 *
 */
public class BindMessage extends CircuitMessage {
	/**
	 * Only ports (P), id (I) and destCircuitId (>) are required; retryCount, name and retryDelay
	 * are optional and may be absent from a received message.
	 */
	private static Set requiredArgs=buildRequired("PI>"); 
    
    /**
     * Blank (No args).
     * 
     */
    public BindMessage() { }
    
    /**
     * Required arguments.
     * 
     */
    public Set getRequired() { return new HashSet(this.requiredArgs); }

    /**
     * Convenience constructor to specify the required arguments.
     * 
     * @param id
     * @param ports
     * 
     */
    public BindMessage(int id, PortCollection ports) {
        this.id=id;
        this.ports=ports;
    }

    /**
     * Convenience constructor to specify the required arguments along with the retry behavior.
     * 
     * @param id
     * @param ports
     * @param retryCount
     * @param retryDelay
     * 
     */
    public BindMessage(int id, PortCollection ports, int retryCount, int retryDelay) {
        this.id=id;
        this.ports=ports;
        this.retryCount=retryCount;
        this.retryDelay=retryDelay;
    }
    
    /**
     * Generates a basic representation of the message. Will contain all of the
     * attributes to an external viewer.
     * 
     * @return the generated string representation
     * 
     */
    public String toString() {
        StringBuffer result=new StringBuffer("BindMessage[");
        // Optional fields are printed only when they differ from their defaults, -1 for the retry
        // values and the empty string for name.
        if (-1!=retryCount) result.append("retryCount:").append(retryCount).append(' ');
        if (!("".equals(name))) result.append("name:").append(name).append(' ');
        if (-1!=retryDelay) result.append("retryDelay:").append(retryDelay).append(' ');
        result.append("ports:").append(ports).append(' ');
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
        if (!(oth instanceof BindMessage)) return false;
        BindMessage other=(BindMessage)oth;
        if (retryCount!=other.retryCount) return false;
        // Name is compared with null handling because setName and loadArgument accept any string,
        // including null.
        if (null==name) { if (null!=other.name) return false; } else if (!name.equals(other.name)) return false;
        if (retryDelay!=other.retryDelay) return false;
        if (null==ports) { if (null!=other.ports) return false; } else if (!ports.equals(other.ports)) return false;
        if (id!=other.id) return false;
        if (destCircuitId!=other.destCircuitId) return false;
        return true;
    }

    /**
     * -1 marks an unset retry count; toBuffers omits the T argument and shouldRetry returns false
     * while it holds this value.
     */
    private int retryCount=-1; 
    /**
     * Sets the retryCount argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setRetryCount(int val) { retryCount=val; }

    /**
     * Retrieves the retryCount argument of this message.
     * 
     * @return the current argument value.
     */
    public int getRetryCount() { return retryCount; }

    /**
     * The empty string marks an unset name, and toBuffers then leaves out the N argument.
     */
    private String name=""; 
    /**
     * Sets the name argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setName(String val) { name=val; }

    /**
     * Retrieves the name argument of this message.
     * 
     * @return the current argument value.
     */
    public String getName() { return name; }

    /**
     * -1 marks an unset retry delay, and toBuffers then leaves out the D argument.
     */
    private int retryDelay=-1;
    private PortCollection ports;
    private int id;
    /**
     * Sets the retryDelay argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setRetryDelay(int val) { retryDelay=val; }

    /**
     * Retrieves the retryDelay argument of this message.
     * 
     * @return the current argument value.
     */
    public int getRetryDelay() { return retryDelay; }

    /**
     * Sets the ports argument of this message.
     * 
     * @param val the value to set the argument to.
     */
    public void setPorts(PortCollection val) { ports=val; }

    /**
     * Retrieves the ports argument of this message.
     * 
     * @return the current argument value.
     */
    public PortCollection getPorts() { return ports; }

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
        char kchar=key.charAt(0);
        switch (kchar) {
            // A received message without T keeps retryCount at -1, so shouldRetry stays false.
            case 'T': { setRetryCount(parseInt(value)); } break;
            case 'N': { setName(value); } break;
            case 'D': { setRetryDelay(parseInt(value)); } break;
            // Ports are rebuilt from text by the PortCollection string constructor.
            case 'P': { setPorts(new PortCollection(value)); } break;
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
        StringBuffer cmd=new StringBuffer("BIND");
        // The optional arguments are written only when set, so a round trip restores the same
        // defaults for any that were left unset.
        if (retryCount!=-1) encodeArgument(cmd,'T',retryCount);
        // A null name is not equal to the empty string, so it would be passed on to
        // encodeArgument.
        if (!("".equals(name))) encodeArgument(cmd,'N',name);
        if (retryDelay!=-1) encodeArgument(cmd,'D',retryDelay);
        encodeArgument(cmd,'P',ports);
        encodeArgument(cmd,'I',id);
        encodeArgument(cmd,'>',destCircuitId);
        return internalToBuffers(cmd);
    }
    
    /**
     * Sets the retries for a bind request.
     * 
     * @param count is the number of retries for the bind request.
     * @param delay is the amount of time between retries.
     * 
     */
    public void setRetries(int count, int delay) {
    	// The count and delay are set together; setting only one leaves the other at -1.
    	setRetryCount(count);
    	setRetryDelay(delay);
    }
    
    /**
     * Tells whether a retry count has been set for this bind request.
     * @return true if we need to retry
     */
    public boolean shouldRetry() {
    	// Only the count decides; a delay set without a count still returns false.
    	return (getRetryCount() != -1);
    }
}
