/*
 * Processes one asynchronous message through the parent handler and then releases the channel it
 * arrived on. The channel key has to be supplied through setChannelKey before a message arrives,
 * because after processing that key is passed to ResourceManager.releaseChannel.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.obbenor.woodstock.util.frame.log.Logger;

public class OneAsyncMessageHandler extends AsyncMessageHandler{

	private String channelKey;
	private static Logger logger = Utils.getMsgFabricLogger();
	
	public OneAsyncMessageHandler(String target, IMessageCallback callback) {
		super(target, callback);
	}
	
	@Override
    public String getId()
    {
        // format is [fully qualified class name][target]
        return this.getClass().getName() + getTarget();
    }

    @Override
    public void onMessage(Message<?> msg) throws MessageHandlingException
    {
    	// Rejected before the parent runs, so a null message neither reaches the callback nor
    	// releases the channel.
    	if(msg == null){
    		throw new MessageHandlingException("Message should not be null.");
    	}
    	
    	super.onMessage(msg);
    	
    	if(logger.debug){
    		logger.logDebug("OneAsyncMessageHandler.onMessage about to close channel:" + channelKey);
    	}
    	try {
    		ResourceManager.getInstance().releaseChannel(channelKey);
		} catch (Exception ce) {
			logger.logException("OneAsyncMessageHandler.onMessage caught exception: ", ce);
		}
    }
    
	public void setChannelKey(String key){
		this.channelKey = key;
	}
}
