package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.exception.EndPointException;

import javax.jms.Destination;
import javax.jms.Session;

/**
 * Resolves the JMS destination of a fabric endpoint destination, and keeps track of the
 * destinations it knows.
 */
public interface MessageFabricDestinationResolver {

	/**
	 * @return the known destination, or null
	 */
	Destination getDestination(JMSEndPointDestination jmsEndPointDestination, Session session) throws EndPointException;

	/**
	 * @return the known destination, or a new one created through the session
	 */
	Destination getOrCreateDestination(JMSEndPointDestination jmsEndPointDestination, Session session) throws EndPointException;

	/**
	 * @return the destination previously known for the endpoint destination, or null
	 */
	Destination addDestination(JMSEndPointDestination jmsEndPointDestination, Destination destination) throws EndPointException;

	/**
	 * Forgets the destination.
	 *
	 * @return the destination that was known, or null
	 */
	Destination deleteDestination(JMSEndPointDestination jmsEndPointDestination) throws EndPointException;
}
