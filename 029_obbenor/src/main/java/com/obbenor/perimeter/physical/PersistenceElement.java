package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;

/**
 * A retry element built with -1 tries, which keeps reconnecting after every disconnect.
 */
public class PersistenceElement extends RetryElement {
    public PersistenceElement() {
	super(-1);
    }

    // override the two base methods in RetryElement to
    // implement the Persistent behavior
    protected void gotConnect() {
	// Clearing the flag lets the next disconnect be reported again.
	disconnectSent.set(false);
    }

    protected void gotDisconnect(CloseCode details) {
	// The disconnect is passed up every time before the reconnect is scheduled, unlike a bounded
	// retry.
	watcher.handleDisconnect(details);
	connectedStatus = false;
	if(LOG.isDebugEnabled()) {
	    LOG.debug("PersistenceElement - Trying to restart connection...");
	}
	scheduleRetry();
    }
}
