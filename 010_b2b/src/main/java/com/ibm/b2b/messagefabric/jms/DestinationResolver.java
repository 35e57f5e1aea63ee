package com.ibm.b2b.messagefabric.jms;

import com.ibm.b2b.messagefabric.DestinationType;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * A DestinationResolver is responsible for looking up destinations in JNDI and invalidating
 * based on a configurable criteria.
 */
public interface DestinationResolver {

    /**
     * @param physicalName - the name of the destination in JNDI
     * @param jmsDestinationType - the type of destination being obtained
     * @param session - the JMS Session to be used, beware use of a different Session on the same thread
     * @throws JMSException
     * @return the {@link Destination}
     */
    public Destination getDestination(String physicalName, DestinationType jmsDestinationType, Session session) throws JMSException;

    /**
     * Indicates whether the Destination be deleted and refreshed in JNDI.<br/>
     * Please note that the endpoint will always use the refreshed JNDI value
     * @param physicalName - the name of the destination in JNDI
     * @param jmsDestinationType - the type of destination being used
     * @return true if destination is to be invalidated and refreshed, false otherwise
     */
    public boolean invalidate(String physicalName, DestinationType jmsDestinationType);

}
