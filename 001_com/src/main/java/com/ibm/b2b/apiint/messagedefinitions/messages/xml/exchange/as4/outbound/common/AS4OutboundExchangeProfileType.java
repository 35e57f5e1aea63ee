package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull.AS4OutboundXPOneWayPullType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push.AS4OutboundExchangeProfileOneWayPushType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull.AS4OutboundXPTwoWayPushPullType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.sync.AS4OutboundExchangeProfileTwoWaySyncType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundExchangeProfileType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundExchangeProfileType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}ExchangeProfileType">
 *       &lt;sequence>
 *         &lt;element name="Service" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}ServiceType"/>
 *         &lt;element name="AgreementURI" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PmodeId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ConformanceProfile" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TargetServiceName" type="{http://www.w3.org/2001/XMLSchema}string" default="AS4OutboundService"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundExchangeProfileType", propOrder = {
    "service",
    "agreementURI",
    "pmodeId",
    "conformanceProfile",
    "targetServiceName"
})
@XmlSeeAlso({
    // These subclasses join the JAXB context through this list. A new profile subtype that is not
    // added here may not be recognised when only the base type seeds the context.
    AS4OutboundXPTwoWayPushPullType.class,
    AS4OutboundExchangeProfileTwoWaySyncType.class,
    AS4OutboundExchangeProfileOneWayPushType.class,
    AS4OutboundXPOneWayPullType.class
})
public class AS4OutboundExchangeProfileType
    extends ExchangeProfileType
{

    // The five fields are written in propOrder order, which must track the schema sequence.
    // Reordering the propOrder changes the output element order.
    @XmlElement(name = "Service", required = true)
    protected ServiceType service;
    @XmlElement(name = "AgreementURI", required = true)
    protected String agreementURI;
    @XmlElement(name = "PmodeId", required = true)
    protected String pmodeId;
    @XmlElement(name = "ConformanceProfile", required = true)
    protected String conformanceProfile;
    // The default value only applies when the element is present but empty during unmarshalling.
    // An absent element leaves the field null, and nothing assigns the default on construction.
    @XmlElement(name = "TargetServiceName", required = true, defaultValue = "AS4OutboundService")
    protected String targetServiceName;

    /**
     * Gets the value of the service property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceType }
     *     
     */
    public ServiceType getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceType }
     *     
     */
    public void setService(ServiceType value) {
        this.service = value;
    }

    /**
     * Gets the value of the agreementURI property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAgreementURI() {
        return agreementURI;
    }

    /**
     * Sets the value of the agreementURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAgreementURI(String value) {
        this.agreementURI = value;
    }

    /**
     * Gets the value of the pmodeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPmodeId() {
        return pmodeId;
    }

    /**
     * Sets the value of the pmodeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPmodeId(String value) {
        this.pmodeId = value;
    }

    /**
     * Gets the value of the conformanceProfile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConformanceProfile() {
        return conformanceProfile;
    }

    /**
     * Sets the value of the conformanceProfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConformanceProfile(String value) {
        this.conformanceProfile = value;
    }

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetServiceName() {
        // May return null even though the schema declares a default, as explained on the field.
        return targetServiceName;
    }

    /**
     * Sets the value of the targetServiceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetServiceName(String value) {
        this.targetServiceName = value;
    }

}
