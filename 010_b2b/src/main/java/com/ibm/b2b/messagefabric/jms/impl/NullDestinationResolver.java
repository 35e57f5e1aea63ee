package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.jms.DestinationResolver;

import javax.jms.Destination;
import javax.jms.Session;

/**
 * The default {@link DestinationResolver}: it resolves nothing, so the fabric creates its
 * destinations itself.
 */
public class NullDestinationResolver implements DestinationResolver {

	@Override
	public Destination getDestination(String physicalName, DestinationType jmsDestinationType, Session session) {
		return null;
	}

	@Override
	public boolean invalidate(String physicalName, DestinationType jmsDestinationType) {
		return false;
	}
}
