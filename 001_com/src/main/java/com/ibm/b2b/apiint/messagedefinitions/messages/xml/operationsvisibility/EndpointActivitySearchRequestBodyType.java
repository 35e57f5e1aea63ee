/*
 * Holds the criteria of an endpoint activity search: a required time window and an optional
 * partner name, partner id, protocol, direction and status. Field access lets JAXB fill these
 * straight from the request XML, and the getters hand them on to the caller. Each optional element
 * missing from the XML stays null here, so readers must check for null before using it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * The two times come first in the XML, followed by the optional values, in exactly this propOrder
 * sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointActivitySearchRequestBodyType", propOrder = {
    "startTime",
    "endTime",
    "partnerName",
    "partnerId",
    "protocol",
    "connectionDirection",
    "status"
})
public class EndpointActivitySearchRequestBodyType {

    // Both times pass through Adapter1 as dateTime text. Nothing here checks that startTime comes
    // before endTime.
    @XmlElement(name = "StartTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar startTime;
    @XmlElement(name = "EndTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar endTime;
    // From here on the elements are optional and carry no default, so an absent element leaves its
    // field null.
    @XmlElement(name = "PartnerName")
    protected String partnerName;
    @XmlElement(name = "PartnerId")
    protected String partnerId;
    // Uses the same enum as the event and record types, so a value matches only on the exact text
    // "AS2", "HTTP" or "WEB_SERVICES".
    @XmlElement(name = "Protocol")
    protected CommunicationProtocolEnumType protocol;
    @XmlElement(name = "ConnectionDirection")
    protected ConnectionDirectionEnumType connectionDirection;
    @XmlElement(name = "Status")
    protected ConnectionStatusEnumType status;

   
    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar value) {
        this.startTime = value;
    }


    public Calendar getEndTime() {
        return endTime;
    }


    public void setEndTime(Calendar value) {
        this.endTime = value;
    }


    public String getPartnerName() {
        return partnerName;
    }


    public void setPartnerName(String value) {
        this.partnerName = value;
    }


    public String getPartnerId() {
        return partnerId;
    }


    public void setPartnerId(String value) {
        this.partnerId = value;
    }


    public CommunicationProtocolEnumType getProtocol() {
        return protocol;
    }


    public void setProtocol(CommunicationProtocolEnumType value) {
        this.protocol = value;
    }


    public ConnectionDirectionEnumType getConnectionDirection() {
        return connectionDirection;
    }


    public void setConnectionDirection(ConnectionDirectionEnumType value) {
        this.connectionDirection = value;
    }


    public ConnectionStatusEnumType getStatus() {
        return status;
    }


    public void setStatus(ConnectionStatusEnumType value) {
        this.status = value;
    }

}
