package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory package.
 * <p>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create
     * new instances of schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.
     * event.memory
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MemoryThresholdEvent }
     * 
     */
    public MemoryThresholdEvent createMemoryThresholdEvent() {
        // Every field starts at its default: 0 for the longs and null for the watermark.
        return new MemoryThresholdEvent();
    }

    /**
     * Create an instance of
     * {@link CacheContainerMemoryThresholdRecededEvent }
     * 
     */
    public CacheContainerMemoryThresholdRecededEvent createCacheContainerMemoryThresholdRecededEvent() {
        // The cache subtypes add no fields of their own, so they are told apart only by their
        // xsi:type name.
        return new CacheContainerMemoryThresholdRecededEvent();
    }

    /**
     * Create an instance of {@link MemoryThresholdRecededEvent }
     * 
     */
    public MemoryThresholdRecededEvent createMemoryThresholdRecededEvent() {
        return new MemoryThresholdRecededEvent();
    }

    /**
     * Create an instance of
     * {@link CacheContainerMemoryThresholdExceededEvent }
     * 
     */
    public CacheContainerMemoryThresholdExceededEvent createCacheContainerMemoryThresholdExceededEvent() {
        return new CacheContainerMemoryThresholdExceededEvent();
    }

    /**
     * Create an instance of {@link MemoryThresholdExceededEvent }
     * 
     */
    public MemoryThresholdExceededEvent createMemoryThresholdExceededEvent() {
        return new MemoryThresholdExceededEvent();
    }

}
