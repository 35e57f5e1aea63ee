package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.ChannelRouter;
import com.ibm.b2b.messagefabric.DaemonProcess;

/**
 * Base class for channel routers.  A channel router allows 
 * a user to route messages from the output of one channel onto
 * the input of another.
 */
public abstract class AbstractChannelRouter implements DaemonProcess, ChannelRouter{
	
	/**
	 * Called by the daemon process to route messages from the
	 * output channel registrations onto the input channel registrations.
	 */
	protected abstract void routeMessages();

	
}
