/*
 * Abstract JAXB base for a communication request between an owner and a partner trading partner.
 * It holds both parties, their endpoint ids, push and pull locations and a filter, written as
 * child elements in the propOrder sequence. Because the class is abstract, an instance is always a
 * concrete subclass, such as the SFTP ones. It travels, for example, inside
 * CreateCommunicationProfileBody, where JAXB marks the actual subtype with xsi:type.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseCommsRequest", propOrder = {
    "owner",
    "partner",
    "ownerEndpointId",
    "partnerEndpointId",
    "pushLocation",
    "pullLocation",
    "filter"
})
@XmlSeeAlso({
    // Registering the SFTP subtype means a context built from this class also knows it, and can
    // map its xsi:type name back to a Java class on unmarshalling.
    BaseSFTPCommsRequest.class
})
public abstract class BaseCommsRequest {

    // required = true shapes the generated schema and any schema validation; when marshalling
    // without validation, a null field is just left out rather than rejected.
    @XmlElement(required = true)
    protected TradingPartnerDTO owner;
    @XmlElement(required = true)
    protected TradingPartnerDTO partner;
    @XmlElement(required = true)
    protected String ownerEndpointId;
    @XmlElement(required = true)
    protected String partnerEndpointId;
    @XmlElement(required = true)
    protected String pushLocation;
    @XmlElement(required = true)
    protected String pullLocation;
    @XmlElement(required = true)
    protected String filter;

    public TradingPartnerDTO getOwner() {
        return owner;
    }

    public void setOwner(TradingPartnerDTO value) {
        this.owner = value;
    }

    public TradingPartnerDTO getPartner() {
        return partner;
    }

    public void setPartner(TradingPartnerDTO value) {
        this.partner = value;
    }

    public String getOwnerEndpointId() {
        return ownerEndpointId;
    }

    public void setOwnerEndpointId(String value) {
        this.ownerEndpointId = value;
    }

    public String getPartnerEndpointId() {
        return partnerEndpointId;
    }

    public void setPartnerEndpointId(String value) {
        this.partnerEndpointId = value;
    }

    public String getPushLocation() {
        return pushLocation;
    }

    public void setPushLocation(String value) {
        this.pushLocation = value;
    }

    public String getPullLocation() {
        return pullLocation;
    }

    public void setPullLocation(String value) {
        this.pullLocation = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

}
