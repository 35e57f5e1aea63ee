package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility package.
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
	 * schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * The factory only calls the no-argument constructor, so every instance starts with null
	 * references, zero primitives and lazily created lists; callers must fill required elements
	 * themselves before marshalling.
	 */
	public EndpointActivitySearchResponseBodyType createEndpointActivitySearchResponseBodyType() {
        return new EndpointActivitySearchResponseBodyType();
    }

    public CommunicationsVisibilityEvent createCommunicationsVisibilityEvent() {
        return new CommunicationsVisibilityEvent();
    }

    public CommunicationsVisibilityEventBodyType createCommunicationsVisibilityEventBodyType() {
        return new CommunicationsVisibilityEventBodyType();
    }

    public EndpointActivitySearchRequest createEndpointActivitySearchRequest() {
        return new EndpointActivitySearchRequest();
    }

    public EndpointActivitySearchRequestBodyType createEndpointActivitySearchRequestBodyType() {
        return new EndpointActivitySearchRequestBodyType();
    }

    public EndpointActivitySearchResponse createEndpointActivitySearchResponse() {
        return new EndpointActivitySearchResponse();
    }

    /**
     * Each message type has a separate body type factory; a request or response and its body are
     * created independently and must be linked by the caller.
     */
    public GetTopTPCommFailuresRequest createGetTopTPCommFailuresRequest() {
        return new GetTopTPCommFailuresRequest();
    }

    public GetTopTPCommFailuresRequestBodyType createGetTopTPCommFailuresRequestBodyType() {
        return new GetTopTPCommFailuresRequestBodyType();
    }

    public GetTopTPCommFailuresResponse createGetTopTPCommFailuresResponse() {
        return new GetTopTPCommFailuresResponse();
    }

    public GetTopTPCommFailuresResponseBodyType createGetTopTPCommFailuresResponseBodyType() {
        return new GetTopTPCommFailuresResponseBodyType();
    }

    public ProtocolFailureType createProtocolFailureType() {
        return new ProtocolFailureType();
    }

    public PartnerFailureType createPartnerFailureType() {
        return new PartnerFailureType();
    }

    public EndpointType createEndpointType() {
        return new EndpointType();
    }

    public EndpointFailureType createEndpointFailureType() {
        return new EndpointFailureType();
    }

    /**
     * EndpointActivityRecord is a nested static class, so it has no factory of its own and is
     * created here under the combined name.
     */
    public EndpointActivitySearchResponseBodyType.EndpointActivityRecord createEndpointActivitySearchResponseBodyTypeEndpointActivityRecord() {
        return new EndpointActivitySearchResponseBodyType.EndpointActivityRecord();
    }

}
