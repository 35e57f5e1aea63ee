package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push.AS4OutboundOneWayPushSecurityType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull.AS4OutboundTwoWayPushConnType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundSecuritySettingType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundSecuritySettingType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}OutboundSecurityPolicySettingsType">
 *       &lt;sequence>
 *         &lt;element name="AllowedCredential" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReceiptMsgDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *         &lt;element name="ErrorMsgDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *         &lt;element name="OverrideBusinessIds" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundSecuritySettingType", propOrder = {
    "allowedCredential",
    "receiptMsgDestination",
    "errorMsgDestination",
    "overrideBusinessIds"
})
@XmlSeeAlso({
    // These subclasses become known to the JAXB context through this type.
    AS4OutboundTwoWayPushConnType.class,
    AS4OutboundOneWayPushSecurityType.class
})
public class AS4OutboundSecuritySettingType
    extends OutboundSecurityPolicySettingsType
{

    // The four fields are all optional and are emitted after the inherited security policy
    // elements, in propOrder order.
    @XmlElement(name = "AllowedCredential")
    protected String allowedCredential;
    @XmlElement(name = "ReceiptMsgDestination")
    protected DefinitionType receiptMsgDestination;
    @XmlElement(name = "ErrorMsgDestination")
    protected DefinitionType errorMsgDestination;
    // A Boolean wrapper is used so that three states survive a round trip: true, false, and absent
    // (null).
    @XmlElement(name = "OverrideBusinessIds")
    protected Boolean overrideBusinessIds;

    /**
     * Gets the value of the allowedCredential property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAllowedCredential() {
        return allowedCredential;
    }

    /**
     * Sets the value of the allowedCredential property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAllowedCredential(String value) {
        this.allowedCredential = value;
    }

    /**
     * Gets the value of the receiptMsgDestination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getReceiptMsgDestination() {
        return receiptMsgDestination;
    }

    /**
     * Sets the value of the receiptMsgDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setReceiptMsgDestination(DefinitionType value) {
        this.receiptMsgDestination = value;
    }

    /**
     * Gets the value of the errorMsgDestination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getErrorMsgDestination() {
        return errorMsgDestination;
    }

    /**
     * Sets the value of the errorMsgDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setErrorMsgDestination(DefinitionType value) {
        this.errorMsgDestination = value;
    }

    /**
     * Gets the value of the overrideBusinessIds property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOverrideBusinessIds() {
        // May return null when the element is absent, so unboxing into a primitive boolean would
        // throw a NullPointerException.
        return overrideBusinessIds;
    }

    /**
     * Sets the value of the overrideBusinessIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOverrideBusinessIds(Boolean value) {
        this.overrideBusinessIds = value;
    }

}
