package com.ibm.b2b.services.msgfabric;

/**
 * This is the callback interface that defines the actual actions after a
 * message asynchronous receival. Users need to implement the interface when
 * calling IMessageFabricService.asyncReceive, by passing in a callback object
 * that implements this interface. When a message is asynchronously received,
 * the message receiver will call the onMessage method of this object. Users
 * can implement the real processing of a received message.
 *
 *
 */
public interface IMessageCallback {
	/**
	 * Implements real processing of a received message. The implementation
	 * should not throw any run time exceptions. If such exception could
	 * potentially happen during the runtime of this method, then onMessage
	 * method should implement exception handling logic.
	 *
	 * @param namespace -
	 *            namespace name
	 * @param fm -
	 *            flat msg
	 */
	public void onMessage(String namespace, FlatMessage fm);
}
