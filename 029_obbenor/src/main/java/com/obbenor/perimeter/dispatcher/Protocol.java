package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;

/**
 *  All protocol processors implement this interface. The general contract which any 
 * protocol implementation should follow is:
 * <ul>
 *  <li> Don't accept NULL method arguments
 * </ul>
 */
public interface Protocol {
	
	/**
     * Protocol should treat this call as an indication from its peer(s) that 
     * they can't or won't deal with any more data.
     * <p>
     * No specific assumptions are made by the callee regarding the specific
     * effect on the session related to this call.  The expectation is that 
     * the session will possibly be completely terminated. 
     * Or no longer able to receive any data, or transmit any data or both.  
     * Presumeably this means also reclaiming any resources directly consumed 
     * by the session.
     * Of course the Protocol instance can delegate the session closing
     * to another part.
     * <p>
     * This call is not advised if any of the data pushed 
     * has not been released.
     * 
     * @param reason The reason for the close; see com.obbenor.perimeter.api.CloseCode.
     * 
     */
	void closed(CloseCode reason);
	
	/**
     * This call is made to the Protocol instance by the 
     * {@link ProtocolPlatform ProtocolPlatform} 
     * on behalf of its peer(s) when data has been received.
     * <p>
     * The implementation may now use this data.
     * Implementation is expected to track and be responseible for the byte
     * buffers it's given in this call.
     * <p>
     * 
     * @param data A byte buffer of received data. This value cannot be <code>null</code>. 
     * @see ProtocolPlatform#sendOutOfBand(ByteBuffer[])
     */
	void received (ByteBuffer data);
	
	/**
     * This call associates the ProtocolPlatform instance with the Protocol class.  <code>setPlatform</code> should be called
     * immediately after the Protocol object has been constructed.
     * 
     * The platform should not be used until after the call to setPlatform has returned.
     * <p>
     * For the few Protocol implementations that need to be notified when the Platform instance is about 
     * to disappear a peer relationship should be enforced between the Protocol instance 
     * and the Platform instance.  The Protocol instance can hold a private reference for the lifetime
     * of the Platform instance.  When the Protocol instance recieves a closed call it can null its reference.
     * 
     * <p>  
     * It is the Protocol implementation responsibility to know the basic facts about its underlying Platform.  
     * 
     * @param client The ProtocolPlatform this Protocol implementation handles.  This value cannot be <code>null</code>.   
     * 
     */
	void setPlatform( final ProtocolPlatform client );
}
