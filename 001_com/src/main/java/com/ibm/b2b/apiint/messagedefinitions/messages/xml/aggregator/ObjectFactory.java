package com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AggregatorResponse }
     */
    public AggregatorResponse createAggregatorResponse() {
        // JAXB finds this factory through @XmlRegistry to learn the package's classes.
        return new AggregatorResponse();
    }

    /**
     * Create an instance of {@link AggregatorMessage }
     */
    public AggregatorMessage createAggregatorMessage() {
        return new AggregatorMessage();
    }

    /**
     * Create an instance of {@link AggregatorResponse.Members }
     */
    public AggregatorResponse.Members createAggregatorResponseMembers() {
        // Nested classes get their own factory methods so JAXB can build them during
        // unmarshalling.
        return new AggregatorResponse.Members();
    }

    /**
     * Create an instance of {@link AggregatorResponse.Members.Member }
     */
    public AggregatorResponse.Members.Member createAggregatorResponseMembersMember() {
        // Factory for a member entry inside the response's member list.
        return new AggregatorResponse.Members.Member();
    }

    /**
     * Create an instance of {@link AggregatorResponse.Members.Member.Instances }
     */
    public AggregatorResponse.Members.Member.Instances createAggregatorResponseMembersMemberInstances() {
        // Instance list held by one member.
        return new AggregatorResponse.Members.Member.Instances();
    }

    /**
     * Create an instance of {@link AggregatorMessage.AggregateQuery }
     */
    public AggregatorMessage.AggregateQuery createAggregatorMessageAggregateQuery() {
        // Static nested class, so it can be built without an enclosing AggregatorMessage.
        return new AggregatorMessage.AggregateQuery();
    }

    /**
     * Create an instance of {@link AggregatorMessage.AggregateMessage }
     */
    public AggregatorMessage.AggregateMessage createAggregatorMessageAggregateMessage() {
        // Static nested class, so it can be built without an enclosing AggregatorMessage.
        return new AggregatorMessage.AggregateMessage();
    }

    /**
     * Create an instance of {@link AggregatorResponse.Members.Member.Instances.Instance }
     */
    public AggregatorResponse.Members.Member.Instances.Instance createAggregatorResponseMembersMemberInstancesInstance() {
        // Deepest nested type: one instance entry of one member.
        return new AggregatorResponse.Members.Member.Instances.Instance();
    }

}
