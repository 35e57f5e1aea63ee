package com.ibm.b2b.messagefabric;

/**
 * This interface is used to create a MessageHandler for a given message endpoint.
 */
public interface MessageHandlerFactory {

	/**
	 * Creates a new MessageHandler.
	 * @see MessageHandler
	 */
	public MessageHandler createMessageHandler();

}
