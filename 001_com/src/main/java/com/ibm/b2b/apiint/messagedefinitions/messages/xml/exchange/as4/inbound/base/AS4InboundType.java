package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.AS4InboundPullExchangeType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush.AS4InboundPushType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull.AS4InboundPushPullType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync.AS4InboundSyncType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4InboundType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundType", propOrder = {
    "conformanceProfile",
    "service",
    "agreementURI",
    "pmodeId"
})
@XmlSeeAlso({
    // These four subclasses, one for each exchange pattern, join the JAXB context through this
    // list; a new pattern type must be added here, or ExchangeProfile elements of that type will
    // not bind.
    AS4InboundSyncType.class,
    AS4InboundPushPullType.class,
    AS4InboundPullExchangeType.class,
    AS4InboundPushType.class
})
public class AS4InboundType
    extends ExchangeProfileType
{

    // The propOrder above fixes the element order on marshalling: ConformanceProfile, Service,
    // AgreementURI, PmodeId. Each is required in the schema, but JAXB does not check on
    // unmarshalling, so a missing element leaves null.
    @XmlElement(name = "ConformanceProfile", required = true)
    protected String conformanceProfile;
    // A ServiceType bound as a nested element; if the element is absent, this stays null.
    @XmlElement(name = "Service", required = true)
    protected ServiceType service;
    @XmlElement(name = "AgreementURI", required = true)
    protected String agreementURI;
    @XmlElement(name = "PmodeId", required = true)
    protected String pmodeId;

    /**
     * Gets the value of the conformanceProfile property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getConformanceProfile() {
        return conformanceProfile;
    }

    /**
     * Sets the value of the conformanceProfile property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setConformanceProfile(String value) {
        this.conformanceProfile = value;
    }

    /**
     * Gets the value of the service property.
     * 
     * @return possible object is {@link ServiceType }
     * 
     */
    public ServiceType getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value allowed object is {@link ServiceType }
     * 
     */
    public void setService(ServiceType value) {
        this.service = value;
    }

    /**
     * Gets the value of the agreementURI property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAgreementURI() {
        return agreementURI;
    }

    /**
     * Sets the value of the agreementURI property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAgreementURI(String value) {
        this.agreementURI = value;
    }

    /**
     * Gets the value of the pmodeId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPmodeId() {
        return pmodeId;
    }

    /**
     * Sets the value of the pmodeId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPmodeId(String value) {
        this.pmodeId = value;
    }
}
