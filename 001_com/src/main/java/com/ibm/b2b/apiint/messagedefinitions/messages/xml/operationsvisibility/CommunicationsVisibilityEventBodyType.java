/*
 * Carries the details of one communication between a local and a remote trading partner: when it
 * happened, both partners and endpoints, the protocol, the direction, the outcome, an optional
 * error kind and a domain id. With field access, JAXB fills and reads these fields straight from
 * the XML. Code building an event uses the setters and then wraps the body in
 * CommunicationsVisibilityEvent. No setter checks its input or ties fields to each other, so
 * keeping errorDetail consistent with status is left to the caller.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Elements are written in this propOrder sequence, not in declaration order. A new bound field
 * must also be listed here, or JAXB rejects the class when its context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommunicationsVisibilityEventBodyType", propOrder = {
    "eventTime",
    "localPartner",
    "remotePartner",
    "localEndpoint",
    "remoteEndpoint",
    "protocol",
    "communicationDirection",
    "status",
    "errorDetail",
    "domainId"
})
public class CommunicationsVisibilityEventBodyType {

    // The XML holds dateTime text, and type = String.class together with Adapter1 converts it to
    // and from this Calendar. The text format is therefore decided in Adapter1, not here.
    @XmlElement(name = "EventTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar eventTime;
    @XmlElement(name = "LocalPartner", required = true)
    protected TradingPartnerType localPartner;
    @XmlElement(name = "RemotePartner", required = true)
    protected TradingPartnerType remotePartner;
    @XmlElement(name = "LocalEndpoint", required = true)
    protected EndpointType localEndpoint;
    @XmlElement(name = "RemoteEndpoint", required = true)
    protected EndpointType remoteEndpoint;
    @XmlElement(name = "Protocol", required = true)
    protected CommunicationProtocolEnumType protocol;
    @XmlElement(name = "CommunicationDirection", required = true)
    protected ConnectionDirectionEnumType communicationDirection;
    @XmlElement(name = "Status", required = true)
    protected ConnectionStatusEnumType status;
    // The only element without required = true. When it is null it is left out of the XML
    // entirely, which is how an event without error detail is written.
    @XmlElement(name = "ErrorDetail")
    protected ConnectionErrorEnumType errorDetail;
    // Plain string with no format check. Since it is required in the schema, a null here leaves
    // the marshalled XML without a mandatory element.
    @XmlElement(name = "DomainId", required = true)
    protected String domainId;

    
    public Calendar getEventTime() {
        return eventTime;
    }

    
    public void setEventTime(Calendar value) {
        this.eventTime = value;
    }

   
    public TradingPartnerType getLocalPartner() {
        return localPartner;
    }

   
    public void setLocalPartner(TradingPartnerType value) {
        this.localPartner = value;
    }

   
    public TradingPartnerType getRemotePartner() {
        return remotePartner;
    }

    
    public void setRemotePartner(TradingPartnerType value) {
        this.remotePartner = value;
    }

    
    public EndpointType getLocalEndpoint() {
        return localEndpoint;
    }

    
    public void setLocalEndpoint(EndpointType value) {
        this.localEndpoint = value;
    }

    
    public EndpointType getRemoteEndpoint() {
        return remoteEndpoint;
    }

    
    public void setRemoteEndpoint(EndpointType value) {
        this.remoteEndpoint = value;
    }

    
    public CommunicationProtocolEnumType getProtocol() {
        return protocol;
    }

    
    public void setProtocol(CommunicationProtocolEnumType value) {
        this.protocol = value;
    }

    
    public ConnectionDirectionEnumType getCommunicationDirection() {
        return communicationDirection;
    }

    
    public void setCommunicationDirection(ConnectionDirectionEnumType value) {
        this.communicationDirection = value;
    }


    public ConnectionStatusEnumType getStatus() {
        return status;
    }


    public void setStatus(ConnectionStatusEnumType value) {
        this.status = value;
    }


    public ConnectionErrorEnumType getErrorDetail() {
        return errorDetail;
    }


    public void setErrorDetail(ConnectionErrorEnumType value) {
        this.errorDetail = value;
    }


    public String getDomainId() {
        return domainId;
    }


    public void setDomainId(String value) {
        this.domainId = value;
    }

}
