package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;

/**
 * A worker tied to the {@link Dispatcher}, notified when its selection key is
 * ready.
 */
public interface IPAgent {
	/**
	 * Called with the ready ops of the selection key.
	 */
	public void selected(int readyOps);

	/**
	 * Close the agent for the given reason.
	 */
	public void close(CloseCode cc);
}
