package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the messageDefinitions package. <p> An
 * ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ExtremeScalePurgeRequest instance
     * 
     * @return ExtremeScalePurgeRequest
     *
     */
    public ExtremeScalePurgeRequest createExtremeScalePurgeRequest() {
        // Returns an empty message whose required body is null until it is set.
        return new ExtremeScalePurgeRequest();
    }

    /**
     * Create a new ExtremeScalePurgeRequestData instance
     * 
     * @return ExtremeScalePurgeRequestData
     *
     */
    public ExtremeScalePurgeRequestData createExtremeScalePurgeRequestData() {
        // Creates the base request type; use the specific factories below to get the OlderThan or
        // Aggregator variants.
        return new ExtremeScalePurgeRequestData();
    }

    /**
     * Create a new ExtremeScalePurgeEvent instance
     * 
     * @return ExtremeScalePurgeEvent
     *
     */
    public ExtremeScalePurgeEvent createExtremeScalePurgeEvent() {
        return new ExtremeScalePurgeEvent();
    }

    /**
     * Create a new ExtremeScalePurgeEventData instance
     * 
     * @return ExtremeScalePurgeEventData
     *
     */
    public ExtremeScalePurgeEventData createExtremeScalePurgeEventData() {
        return new ExtremeScalePurgeEventData();
    }

    /**
     * Create a new ExtremeScalePurgeOlderThanRequestData instance
     * 
     * @return ExtremeScalePurgeOlderThanRequestData
     *
     */
    public ExtremeScalePurgeOlderThanRequestData createExtremeScalePurgeOlderThanRequestData() {
        // The OlderThan variant is marshalled as the base body type with an xsi:type of
        // ExtremeScalePurgeOlderThanRequestData.
        return new ExtremeScalePurgeOlderThanRequestData();
    }

    /**
     * Create a new ExtremeScalePurgeAggregatorRequestData instance
     * 
     * @return ExtremeScalePurgeAggregatorRequestData
     *
     */
    public ExtremeScalePurgeAggregatorRequestData createExtremeScalePurgeAggregatorRequestData() {
        // In the Aggregator variant, depth defaults to 0 unless it is set.
        return new ExtremeScalePurgeAggregatorRequestData();
    }

    /**
     * Create a new ExtremeScalePurgeExecutionFailure instance
     * 
     * @return ExtremeScalePurgeExecutionFailure
     *
     */
    public ExtremeScalePurgeExecutionFailure createExtremeScalePurgeExecutionFailure() {
        return new ExtremeScalePurgeExecutionFailure();
    }

    /**
     * Create a new ExtremeScalePurgeKeyFailure instance
     * 
     * @return ExtremeScalePurgeKeyFailure
     *
     */
    public ExtremeScalePurgeKeyFailure createExtremeScalePurgeKeyFailure() {
        return new ExtremeScalePurgeKeyFailure();
    }

    /**
     * Create a new ExtremeScalePurgeEventStatus instance
     * 
     * @return ExtremeScalePurgeEventStatus
     *
     */
    public ExtremeScalePurgeEventStatus createExtremeScalePurgeEventStatus() {
        // Both failure lists start null and are created by their getters.
        return new ExtremeScalePurgeEventStatus();
    }

    /**
     * Create a new ExtremeScalePurgePartitionFailure instance
     * 
     * @return ExtremeScalePurgePartitionFailure
     *
     */
    public ExtremeScalePurgePartitionFailure createExtremeScalePurgePartitionFailure() {
        return new ExtremeScalePurgePartitionFailure();
    }

}
