package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;

/**
 * This interface defines the services required of it's implementation classes
 * in order to support any {@link Protocol} instance.  These services
 * are based upon the fact that data transmission always occurs 
 * at whatever level is immediately below the protocol level at any time.  
 * The reasons for this approach are:
 * <ul>
 *  <li>The Protocol implementation does know about the service it's supporting, likewise cannot
 *      possibly deal well with other Protocol implementations whose service it needs in order to 
 *      operate.</li>
 *  <li>Each service must be broken down in to some component parts.</li>
 * </ul>   
 * This interface follows the general principle that there are four reasons for the 
 * components (bits) of a protocol to have a awareness of one another:
 * <ul>
 *  <li>Initiate a transmission of data (request data be sent at that level to an appropriate destination), this does
 *      not include reponse</li>
 *  <li>Receive from another component (response of self or peer), data/indication but not a requested initiation</li>
 *  <li>Clean up dependencies</li>
 *  <li>Initiate a protocol to react in order to establish a different state appropriate to its service</li>
 * </ul>
 * These are detailed as follows on the Protocol level interface which is used by Protocol implementors:
 * 
 * <ul>
 *  <li> Out of band data has no ordering directives, the intent is to ensure quickest possible delivery.</li>
 *  <li> All methods must act on the basis of the current state or return exceptions </li>
 * </ul>
 * <p>
 * @see Protocol 
 */
public interface ProtocolPlatform {
    
    /**
     * The implementation of this method should start the teardown processes of the underlying entity.
     * <p>
     * The platform implementer should be aware in some cases suppressing cascading calls to the Protocol 
     * instace may be necessary.
     * 
     * @param reasonCode a reason code. While this is an open type this must at least be one 
     * of the CloseCode.class enumerated members. This parameter is required and 
     * must not be <code>null</code>.
     */    
	void close(CloseCode reasonCode);
    

    /**
     * Sending data of an out-of-band nature.  The data buffers array passed are to be sent as "urgent", "out of band", data.
     * Implementation is expected to be responseible for this data regardless of it's ultimate disposition.
     * The underlying platform may refuse this data if it does into support this type of communication.     
     * <p>
     * <p>
     * @param abd The data buffer array to deliver for object creatio.  This array cannot be <code>null</code>.
     * @throws ClosedPlatformException if the Platform has ceased to exist.
     */
	void sendOutOfBand(ByteBuffer[] abd) throws ClosedPlatformException;
    
    
    /**
     * Sending data to be delivered to the next distination.
     * Implementation is expected to be responseible for this data regardless of it's ultimate disposition.
     * <p>
     * @param abd The data buffer array to deliver for object creatio.  This array cannot be <code>null</code>.
     * @throws ClosedPlatformException if the Platform has ceased to exist.
     */
	void send(ByteBuffer[] abd) throws ClosedPlatformException;
    
    /**
     * This method allows control of the Sessions ability to read data from the underlying platform.  When set to "false" any data
     * remaining in the underlying platform read buffer is not pushed.
     * 
     * @param aOnOff<code>true</code> when data should be pushed from the underlying platform.  Otherwise <code>false</code> when reading should cease. 
     */
    void allowReading( boolean aOnOff );
    
    /**
     * This call associates the ProtocolPlatform instance with the Protocol class.  
     * <p>
     * @param protocol  The protocol instance which generated calls will target.  This value cannot be 
     * be <code>null</code>.
     */
	void setProtocol(Protocol protocol );
}
