/*
 * Checked exception for message-fabric failures, built from a message, a cause, or both.
 */
package com.ibm.b2b.services.msgfabric;

public class MessageFabricException extends Exception
{
	public MessageFabricException(String ex)
	{
		super(ex);
	}
	public MessageFabricException(String ex, Throwable th)
	{
		super(ex, th);
	}
	public MessageFabricException(Throwable th)
	{
		super(th);
	}
}
