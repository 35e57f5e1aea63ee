/*
 * Keeps JMS Destination objects in a concurrent map keyed by endpoint destination, so a
 * destination is looked up or created once and then reused. getOrCreateDestination fills the map
 * on a miss from the given Session, addDestination and deleteDestination change entries directly,
 * and getDestination only reads the map.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.exception.EndPointException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * This DestinationResolver caches the destinations it creates or is given.
 */
public final class CachingDestinationResolver implements MessageFabricDestinationResolver {

	/**
	 * Entries stay until deleteDestination removes them or addDestination replaces them.
	 * ConcurrentHashMap rejects null keys and values, so the methods check for null arguments
	 * first.
	 */
	private final ConcurrentMap<JMSEndPointDestination,Destination> destinationCache = new ConcurrentHashMap<JMSEndPointDestination,Destination>(); 

	/**
	 * Creates an instance of {@code CachingDestinationResolver}
	 */
	public CachingDestinationResolver() {
	}

	
	
	/**
	 * {@inheritDoc}
	 * This implementation creates the destination if it is not cached and then caches the object
	 */
	@Override
	public Destination getOrCreateDestination(JMSEndPointDestination messageFabricDestination, Session session) throws EndPointException {
        if (messageFabricDestination == null)
        {
            throw new IllegalArgumentException("The messageFabricDestination cannot be null");
        }
        
        if (session == null)
        {
            throw new IllegalArgumentException("The session cannot be null");
        }

		Destination destination = null;

		try {
			destination = destinationCache.get(messageFabricDestination);

			if ( destination == null ) {

				// Any type other than PUBLISH_SUBSCRIBE, including null, takes the queue branch
				// below.
				if ( messageFabricDestination.getJmsDestinationType() == DestinationType.PUBLISH_SUBSCRIBE ) {

					if ( !messageFabricDestination.isTemporary() ) {
						destination = session.createTopic(messageFabricDestination.getDestinationId());
					} else {
						// A temporary destination ignores the destination id, and each miss
						// creates a new one, so caching it lets later calls for the same key get
						// that same temporary destination.
						destination = session.createTemporaryTopic();
					}
				} else {
					if ( !messageFabricDestination.isTemporary() ) {
						destination = session.createQueue(messageFabricDestination.getDestinationId());
					} else {
						destination = session.createTemporaryQueue();
					}
				}

				// The put comes after creation, so nothing is cached when creation throws.
				destinationCache.put(messageFabricDestination, destination);
			}

			return destination;
		} catch ( JMSException e ) {
			// JMS failures reach callers only as EndPointException.
			throw new EndPointException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Caches the destination for the specified endpoint destination
	 */
	@Override
	public Destination addDestination(JMSEndPointDestination jmsEndPointDestination, Destination destination) throws EndPointException {
        if (jmsEndPointDestination == null)
        {
            throw new IllegalArgumentException("The jmsEndPointDestination cannot be null");
        }
        
        if (destination == null)
        {
            throw new IllegalArgumentException("The destination cannot be null");
        }

        // Replaces any existing entry and returns the previous destination, or null if the key was
        // new.
        return destinationCache.put(jmsEndPointDestination, destination);
	}
	
	/**
	 * {@inheritDoc}
	 * Removes the destination from the cache
	 */
	@Override
	public Destination deleteDestination(JMSEndPointDestination jmsEndPointDestination) throws EndPointException {
        if (jmsEndPointDestination == null)
        {
            throw new IllegalArgumentException("The jmsEndPointDestination cannot be null");
        }

        // Returns the removed destination, or null when nothing was cached for the key.
        return destinationCache.remove(jmsEndPointDestination);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Destination getDestination(JMSEndPointDestination messageFabricDestination, Session session) throws EndPointException {
        if (messageFabricDestination == null)
        {
            throw new IllegalArgumentException("The messageFabricDestination cannot be null");
        }

        // The session is unused here, so a miss returns null and nothing is created.
        return destinationCache.get(messageFabricDestination);
	}
}
