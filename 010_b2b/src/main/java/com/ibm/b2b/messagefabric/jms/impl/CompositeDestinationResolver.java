package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.jms.DestinationResolver;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * This DestinationResolver delegates to a DestinationResolver defined in an Endpoint and for administration
 * operations uses the specified {@link MessageFabricDestinationResolver}.
 */
public class CompositeDestinationResolver implements MessageFabricDestinationResolver {

	private final MessageFabricDestinationResolver messageFabricDestinationResolver;
	private final DestinationResolver destinationResolver;

	/**
	 * Creates a {@code CompositeDestinationResolver} with the specified resolvers
	 * @param messageFabricDestinationResolver
	 * @param destinationResolver
	 */
	public CompositeDestinationResolver(MessageFabricDestinationResolver messageFabricDestinationResolver, DestinationResolver destinationResolver) {

		if ( messageFabricDestinationResolver == null ) {
			throw new IllegalArgumentException("The messageFabricDestinationResolver cannot be null");
		}

		this.messageFabricDestinationResolver = messageFabricDestinationResolver;

		if ( destinationResolver == null ) {
			throw new IllegalArgumentException("The destinationResolver cannot be null");
		}

		this.destinationResolver = destinationResolver;
	}


	/**
	 * {@inheritDoc}
	 * This implementation uses the {@code destinationResolver}
     *
	 */
	@Override
	public Destination getDestination(JMSEndPointDestination jmsEndPointDestination, Session session) throws EndPointException {
		Destination destination = getDestinationFromResolver(jmsEndPointDestination, session);

		// A destination found through the endpoint resolver is also stored in the administrative
		// cache; otherwise the administrative resolver answers.
		if ( destination == null) {
			destination = messageFabricDestinationResolver.getDestination(jmsEndPointDestination, session);
		}
		else {			
			addDestination(jmsEndPointDestination, destination);
		}

		return destination;
	}

	/**
	 * {@inheritDoc}
	 * This implementation does a lookup and then caches the object
	 */
	@Override
	public Destination getOrCreateDestination(JMSEndPointDestination jmsEndPointDestination, Session session) throws EndPointException {

		Destination destination = getDestinationFromResolver(jmsEndPointDestination, session);

		if ( destination == null) {
			// Creation is left to the administrative resolver only when the endpoint resolver has
			// nothing, which is always the case for temporary destinations.
			destination = messageFabricDestinationResolver.getOrCreateDestination(jmsEndPointDestination, session);
		}
		else {			
			addDestination(jmsEndPointDestination, destination);
		}
		
		return destination;
	}

	/**
	 * {@inheritDoc}
	 * Delegates to the {@link MessageFabricDestinationResolver}
     *
	 */
	@Override
	public Destination addDestination(JMSEndPointDestination jmsEndPointDestination, Destination destination) throws EndPointException {
		return messageFabricDestinationResolver.addDestination(jmsEndPointDestination, destination);
	}

	/**
	 * {@inheritDoc}
	 * Delegates to the {@link MessageFabricDestinationResolver}
	 */
	@Override
	public Destination deleteDestination(JMSEndPointDestination jmsEndPointDestination) throws EndPointException {
		return messageFabricDestinationResolver.deleteDestination(jmsEndPointDestination);
	}

    /**
     * Attempts to resolve the destination through the {@link #destinationResolver}<br/>
     * and invalidates the destination if necessary
     * @param jmsEndPointDestination the {@link JMSEndPointDestination} to be resolved
     * @param session the {@link Session} used to create objects.<br/>
     * <pre>
     * <b>NOTE:</b> this is not safe for use
     * with any session not within a java:comp namespace
     * </pre>
     * @return {@code null} if the destination is not found or is a temporary destination
     * @throws EndPointException
     */
    private Destination getDestinationFromResolver(JMSEndPointDestination jmsEndPointDestination, Session session) throws EndPointException {
        Destination destination = null;

        // If it is not a temporary queue, attempt to get it from the provided destination resolver.  If it isn't there,
        // resolve it normally.  If it is there, we need to make sure we delete it if told to invalidate.
        if ( !jmsEndPointDestination.isTemporary() ) {
            String physicalName = jmsEndPointDestination.getDestinationId();
            DestinationType destinationType = jmsEndPointDestination.getJmsDestinationType();

            // Invalidation runs before the lookup, so the cached entry is dropped and the fresh
            // value is stored afterwards by the caller.
            if ( destinationResolver.invalidate(physicalName, destinationType) ) {
                deleteDestination(jmsEndPointDestination);
            }

            try {
            	destination = destinationResolver.getDestination(physicalName,destinationType, session);
            } catch ( JMSException e ) {
                throw new EndPointException(e);
            }
        }

        return destination;
    }
}
