package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull.AS4OutboundPullActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundResponseActionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundResponseActionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProtocolProfile" maxOccurs="unbounded"/>
 *         &lt;element name="Destination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundResponseActionType", propOrder = {
    "protocolProfile",
    "destination"
})
@XmlSeeAlso({
    // Lets the JAXB context reach the pull action subclass through this type.
    AS4OutboundPullActionType.class
})
public class AS4OutboundResponseActionType {

    // The schema allows one or more ProtocolProfile entries; an empty list marshals no elements,
    // which breaks the required minimum of one.
    @XmlElement(name = "ProtocolProfile", required = true)
    protected List<ResponseProtocolProfileType> protocolProfile;
    @XmlElement(name = "Destination")
    protected DefinitionType destination;

    /**
     * Gets the value of the protocolProfile property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the protocolProfile property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProtocolProfile().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ResponseProtocolProfileType }
     * 
     * 
     */
    public List<ResponseProtocolProfileType> getProtocolProfile() {
        // Lazy creation means this getter never returns null. Calling it on an object read from
        // XML without any ProtocolProfile still yields an empty list.
        if (protocolProfile == null) {
            // The list is allocated once and then shared, so later calls see the same mutable
            // instance.
            protocolProfile = new ArrayList<ResponseProtocolProfileType>();
        }
        // Returns the live list rather than a copy. There is no setter, so callers change the
        // contents through this reference.
        return this.protocolProfile;
    }

    /**
     * Gets the value of the destination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setDestination(DefinitionType value) {
        this.destination = value;
    }

}
