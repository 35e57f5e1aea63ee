/*
 * Registers the message classes of this package with JAXB: a JAXBContext built for the package
 * finds this @XmlRegistry class and learns each type from the return types of its factory methods.
 * Each method calls the no-argument constructor and hands back a new, empty object, which callers
 * fill through setters before marshalling. No state is kept between calls, and no instance is ever
 * shared or reused.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	/**
	 * A public no-argument constructor is needed because JAXB creates the registry reflectively.
	 */
	public ObjectFactory() {
	}

	/**
	 * Returns a fresh object on every call, so changing it affects no other caller; the same holds
	 * for every factory method below.
	 */
	public CreateInteractionProfileEvent createCreateInteractionProfileEvent() {
		return new CreateInteractionProfileEvent();
	}

	public CreateInteractionProfileBody createCreateInteractionProfileBody() {
		return new CreateInteractionProfileBody();
	}

	public GetEndpointRequest createGetEndpointRequest() {
		return new GetEndpointRequest();
	}

	/**
	 * Request classes and their body classes each get their own factory method, so the context can
	 * map both the outer message and its nested body.
	 */
	public GetEndpointRequestBody createGetEndpointRequestBody() {
		return new GetEndpointRequestBody();
	}

	public ListTradingPartnersEvent createListTradingPartnersEvent() {
		return new ListTradingPartnersEvent();
	}

	public ListTradingPartnerResponseBody createListTradingPartnerResponseBody() {
		return new ListTradingPartnerResponseBody();
	}

	public ListInteractionProfilesEvent createListInteractionProfilesEvent() {
		return new ListInteractionProfilesEvent();
	}

	public ListInteractionProfilesResponseBody createListInteractionProfilesResponseBody() {
		return new ListInteractionProfilesResponseBody();
	}

	public GetEndpointEvent createGetEndpointEvent() {
		return new GetEndpointEvent();
	}

	public GetEndpointResponseBody createGetEndpointResponseBody() {
		return new GetEndpointResponseBody();
	}

	public ListTradingPartnersRequest createListTradingPartnersRequest() {
		return new ListTradingPartnersRequest();
	}

	public ListTradingPartnersRequestBody createListTradingPartnersRequestBody() {
		return new ListTradingPartnersRequestBody();
	}

	public ListEndpointsEvent createListEndpointsEvent() {
		return new ListEndpointsEvent();
	}

	public ListEndpointsResponseBody createListEndpointsResponseBody() {
		return new ListEndpointsResponseBody();
	}

	public ListInteractionProfilesRequest createListInteractionProfilesRequest() {
		return new ListInteractionProfilesRequest();
	}

	public ListInteractionProfilesRequestBody createListInteractionProfilesRequestBody() {
		return new ListInteractionProfilesRequestBody();
	}

	public CreateEndpointEvent createCreateEndpointEvent() {
		return new CreateEndpointEvent();
	}

	public CreateEndpointResponseBody createCreateEndpointResponseBody() {
		return new CreateEndpointResponseBody();
	}

	public CreateInteractionProfileRequest createCreateInteractionProfileRequest() {
		return new CreateInteractionProfileRequest();
	}

	public CreateEndpointRequest createCreateEndpointRequest() {
		return new CreateEndpointRequest();
	}

	public CreateEndpointRequestBody createCreateEndpointRequestBody() {
		return new CreateEndpointRequestBody();
	}

	public CreateTradingPartnersRequest createCreateTradingPartnersRequest() {
		return new CreateTradingPartnersRequest();
	}

	public CreateTradingPartnerBody createCreateTradingPartnerBody() {
		return new CreateTradingPartnerBody();
	}

	public CreateCommProfileRequest createCreateCommProfileRequest() {
		return new CreateCommProfileRequest();
	}

	public CreateCommunicationProfileBody createCreateCommunicationProfileBody() {
		return new CreateCommunicationProfileBody();
	}

	public ListEndpointsRequest createListEndpointsRequest() {
		return new ListEndpointsRequest();
	}

	public ListEndpointsRequestBody createListEndpointsRequestBody() {
		return new ListEndpointsRequestBody();
	}

	public CreateTradingPartnersEvent createCreateTradingPartnersEvent() {
		return new CreateTradingPartnersEvent();
	}

	public AdditionalMetadata createAdditionalMetadata() {
		return new AdditionalMetadata();
	}

	/**
	 * The pull and push requests both extend the same base request and are told apart only by
	 * their XML type names.
	 */
	public SFTPClientPullRequest createSFTPClientPullRequest() {
		return new SFTPClientPullRequest();
	}

	public InteractionProfileDTO createInteractionProfileDTO() {
		return new InteractionProfileDTO();
	}

	public SFTPClientPushRequest createSFTPClientPushRequest() {
		return new SFTPClientPushRequest();
	}

	public TradingPartnerDTO createTradingPartnerDTO() {
		return new TradingPartnerDTO();
	}

	public SFTPProtocolSpecificEndpointDTO createSFTPProtocolSpecificEndpointDTO() {
		return new SFTPProtocolSpecificEndpointDTO();
	}

	/**
	 * The parent endpoint type is listed separately, so documents declaring the parent type can
	 * still be read even when no subtype is named.
	 */
	public ProtocolSpecificEndpointDTO createProtocolSpecificEndpointDTO() {
		return new ProtocolSpecificEndpointDTO();
	}
}
