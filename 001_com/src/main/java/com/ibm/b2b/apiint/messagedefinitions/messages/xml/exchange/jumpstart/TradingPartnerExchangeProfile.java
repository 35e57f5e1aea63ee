/*
 * JAXB-bound data class holding one exchange profile as thirteen XML elements, written and read in
 * the propOrder sequence. Field access means JAXB reads and writes the protected fields directly,
 * so each element takes its field's name and the getters and setters serve only Java callers. The
 * request and response elements share one type, Action, and only their element names tell them
 * apart. Each element is marked required, yet the setters accept any value, null included, and
 * check nothing.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists field names, not element names; a new field left out of this list makes JAXB
 * reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerExchangeProfile", propOrder = {
        "name",
        "description",
        "protocol",
        "pattern",
        "service",
        "serviceType",
        "agreementUrl",
        "pModeId",
        "conformancePolicy",
        "participants",
        "request",
        "response",
        "certificates"
})


public class TradingPartnerExchangeProfile {

    // required = true sets minOccurs=1 in a generated schema; unmarshalling does not enforce it
    // unless a schema is attached to the unmarshaller.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected ExchangeProfileProtocol protocol;
    @XmlElement(required = true)
    protected ExchangeProfilePattern pattern;
    @XmlElement(required = true)
    protected String service;
    @XmlElement(required = true)
    protected String serviceType;
    @XmlElement(required = true)
    protected String agreementUrl;
    // With no name given, this element is called pModeId after the field, even though the
    // accessors spell it PModeId.
    @XmlElement(required = true)
    protected String pModeId;
    @XmlElement(required = true)
    protected ConformancePolicy conformancePolicy;
    @XmlElement(required = true)
    protected Participants participants;
    // Renaming request or response changes the element name in the XML, because the element name
    // comes from the field.
    @XmlElement(required = true)
    protected Action request;
    @XmlElement(required = true)
    protected Action response;
    @XmlElement(required = true)
    protected Certificates certificates;


    public String getName() {
        return name;
    }


    public void setName(String value) {
        this.name = value;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String value) {
        this.description = value;
    }


    public ExchangeProfileProtocol getProtocol() {
        return protocol;
    }


    public void setProtocol(ExchangeProfileProtocol value) {
        this.protocol = value;
    }


    public ExchangeProfilePattern getPattern() {
        return pattern;
    }


    public void setPattern(ExchangeProfilePattern value) {
        this.pattern = value;
    }


    public String getService() {
        return service;
    }


    public void setService(String value) {
        this.service = value;
    }


    public String getServiceType() {
        return serviceType;
    }


    public void setServiceType(String value) {
        this.serviceType = value;
    }


    public String getAgreementUrl() {
        return agreementUrl;
    }


    public void setAgreementUrl(String value) {
        this.agreementUrl = value;
    }


    public String getPModeId() {
        return pModeId;
    }


    public void setPModeId(String value) {
        this.pModeId = value;
    }


    public ConformancePolicy getConformancePolicy() {
        return conformancePolicy;
    }


    public void setConformancePolicy(ConformancePolicy value) {
        this.conformancePolicy = value;
    }


    public Participants getParticipants() {
        return participants;
    }


    public void setParticipants(Participants value) {
        this.participants = value;
    }


    public Action getRequest() {
        return request;
    }


    public void setRequest(Action value) {
        this.request = value;
    }


    public Action getResponse() {
        return response;
    }


    public void setResponse(Action value) {
        this.response = value;
    }


    public Certificates getCertificates() {
        return certificates;
    }


    public void setCertificates(Certificates value) {
        this.certificates = value;
    }

}
