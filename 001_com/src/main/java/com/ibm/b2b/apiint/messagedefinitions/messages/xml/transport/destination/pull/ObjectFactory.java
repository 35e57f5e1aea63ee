package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB discovers this registry and uses its factory methods to create instances while
 * unmarshalling this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PullDestinationType }
     */
    public PullDestinationType createPullDestinationType() {
        // Fields start at Java defaults, not at the schema defaultValue, so dataRetentionValue is
        // 0 here, not 3.
        return new PullDestinationType();
    }

}
