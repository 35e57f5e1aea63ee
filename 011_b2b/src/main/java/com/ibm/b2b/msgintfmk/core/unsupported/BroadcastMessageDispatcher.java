/*
 * Hands one message to each performer held by the parent dispatcher, wrapping a handler's
 * MessageHandlingException in a DispatchException.
 */
package com.ibm.b2b.msgintfmk.core.unsupported;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.exception.DispatchException;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

public final class BroadcastMessageDispatcher extends AbstractMessageDispatcher
{

	public BroadcastMessageDispatcher(String id)
	{
		super(id);
	}

	@Override
	public void dispatch(Message<?> message) throws DispatchException
	{
		// With no performers the message is dropped and dispatch returns normally.
		if (performers.size() > 0)
		{
			for (MessageHandler handler : performers)
			{
				try
				{
					// When a later performer fails, earlier ones have already handled the message
					// and nothing is undone.
					handler.onMessage(message);
				}
				catch (MessageHandlingException exp)
				{
					// the first failing performer stops the broadcast
					throw new DispatchException(exp);
				}
			}
		}
	}

}
