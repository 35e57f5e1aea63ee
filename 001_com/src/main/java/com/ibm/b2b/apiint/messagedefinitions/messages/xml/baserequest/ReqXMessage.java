/*
 * Adds a single SessionToken element to the XMessage base, so each message class listed in
 * @XmlSeeAlso inherits it when bound with JAXB. The @XmlSeeAlso list makes a JAXB context built
 * for this class also know all of those request and event subclasses, so they can be marshalled
 * and unmarshalled without being registered one by one. A new subclass that should be reachable
 * this way has to be added to that list. With FIELD access, JAXB reads and writes the protected
 * field directly, not through the accessors. Because JAXB writes superclass properties first, the
 * XMessage elements come before SessionToken in the output.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt.AnnounceMemberRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt.MemberControlRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt.MemberHeartbeatEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt.RegisterMemberStatus;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.DocumentSearchRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetAggregateDocCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetDailyAggregateDocCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetDocumentDetailRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetDocumentListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetDocumentTypeActivityCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetDocumentTypeListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetEndPointListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetStandardListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetTopDocTypeAggregateDocCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetTopTPAggregateDocCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetTradingPartnerActivityCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetTradingPartnerListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.GetX12ReceivedCountRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility.StopDataUpdateRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility.EndpointActivitySearchRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility.GetTopTPCommFailuresRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateCommProfileRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateEndpointEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateEndpointRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateInteractionProfileEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateInteractionProfileRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateTradingPartnersEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.CreateTradingPartnersRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.GetEndpointEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.GetEndpointRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListEndpointsEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListEndpointsRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListInteractionProfilesEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListInteractionProfilesRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListTradingPartnersEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message.ListTradingPartnersRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base class for request messages that carry a session token.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReqXMessage", propOrder = { "sessionToken" })
@XmlSeeAlso({ GetTriggerListRequest.class, GetTradingPartnerActivityCountRequest.class, GetAggregateDocCountRequest.class, GetStandardListRequest.class,
    GetDocumentListRequest.class, GetEndPointListRequest.class, GetTopDocTypeAggregateDocCountRequest.class, DocumentSearchRequest.class, GetDocumentTypeListRequest.class,
    GetTopTPAggregateDocCountRequest.class, GetDocumentTypeActivityCountRequest.class, GetDocumentDetailRequest.class, GetTradingPartnerListRequest.class, GetX12ReceivedCountRequest.class,
    StopDataUpdateRequest.class, GetDailyAggregateDocCountRequest.class, CreateTradingPartnersEvent.class, ListEndpointsRequest.class, CreateCommProfileRequest.class,
    CreateTradingPartnersRequest.class, CreateEndpointRequest.class, CreateInteractionProfileRequest.class, CreateEndpointEvent.class,
    ListInteractionProfilesRequest.class, ListEndpointsEvent.class, ListTradingPartnersRequest.class, GetEndpointEvent.class, ListInteractionProfilesEvent.class,
    ListTradingPartnersEvent.class, GetEndpointRequest.class, CreateInteractionProfileEvent.class, GetTopTPCommFailuresRequest.class,
    EndpointActivitySearchRequest.class, MemberControlRequest.class, RegisterMemberStatus.class, MemberHeartbeatEvent.class, AnnounceMemberRequest.class})
public class ReqXMessage extends XMessage {
	// Marked required in the schema, but a JAXB unmarshaller only checks that when a schema is set
	// on it. Without one, a document lacking SessionToken yields null here instead of an error, so
	// readers of the field must allow for null. The element name is capitalised, unlike the field,
	// and an incoming element spelled differently is not mapped to this field.
	@XmlElement(name = "SessionToken", required = true)
	protected String sessionToken;
	
	// Returns the token exactly as stored, which is null until it is set or unmarshalled. No
	// trimming, decoding or checking is done here.
	public String getSessionToken() {
		return sessionToken;
	}

	// Stores the argument unchanged, null included; a null value means the SessionToken element is
	// left out when marshalling. Since JAXB uses the field directly, logic added to this setter
	// would not run during unmarshalling.
	public void setSessionToken(String value) {
		this.sessionToken = value;
	}

}
