package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry through the package and uses its factory methods when building a
 * context for the purge message classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge.VisibilityDataPurgeRequest }
     * 
     */
    public VisibilityDataPurgeRequest createVisibilityDataPurgeRequest() {
	// Each factory method returns a fresh empty instance with every field null, or zero for
	// primitives.
	return new VisibilityDataPurgeRequest();
    }

    /**
     * Create an instance of {@link com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge.VisibilityDataPurgeOlderThanRequestParameters }
     * 
     */
    public VisibilityDataPurgeOlderThanRequestParameters createVisibilityDataPurgeOlderThanRequestParameters() {
	// The subclass is registered here as well so a context built from this factory can unmarshal
	// bodies of the OlderThan type.
	return new VisibilityDataPurgeOlderThanRequestParameters();
    }

    /**
     * Create an instance of {@link com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge.VisibilityDataPurgeEvent }
     * 
     */
    public VisibilityDataPurgeEvent createVisibilityDataPurgeEvent() {
	return new VisibilityDataPurgeEvent();
    }

    /**
     * Create an instance of {@link VisibilityDataPurgeEventData }
     * 
     */
    public VisibilityDataPurgeEventData createVisibilityDataPurgeEventData() {
	// Helper types with no root element still need a factory method, so that they can be built
	// when nested inside a message.
	return new VisibilityDataPurgeEventData();
    }

    /**
     * Create an instance of {@link VisibilityDataPurgeEventStatus }
     * 
     */
    public VisibilityDataPurgeEventStatus createVisibilityDataPurgeEventStatus() {
	return new VisibilityDataPurgeEventStatus();
    }

    /**
     * Create an instance of {@link VisibilityDataPurgeRequestParameters }
     * 
     */
    public VisibilityDataPurgeRequestParameters createVisibilityDataPurgeRequestParameters() {
	return new VisibilityDataPurgeRequestParameters();
    }
}
