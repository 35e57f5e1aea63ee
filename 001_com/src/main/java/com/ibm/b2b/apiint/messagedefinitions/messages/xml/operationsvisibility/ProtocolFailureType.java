package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The grouping of the failure rate for a specific communications protocol broken down by remote trading partners
 * 
 * <p>Java class for ProtocolFailureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProtocolFailureType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProtocolName" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/operationsvisibility}CommunicationProtocolEnumType"/>
 *         &lt;element name="PartnerFailure" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/operationsvisibility}PartnerFailureType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolFailureType", propOrder = {
    "protocolName",
    "partnerFailure"
})
public class ProtocolFailureType {

    // Order of propOrder fixes output order: ProtocolName is always written before any
    // PartnerFailure element.
    @XmlElement(name = "ProtocolName", required = true)
    protected CommunicationProtocolEnumType protocolName;
    @XmlElement(name = "PartnerFailure")
    protected List<PartnerFailureType> partnerFailure;

    /**
     * Gets the value of the protocolName property.
     * 
     * @return
     *     possible object is
     *     {@link CommunicationProtocolEnumType }
     *     
     */
    public CommunicationProtocolEnumType getProtocolName() {
        return protocolName;
    }

    /**
     * Sets the value of the protocolName property.
     * 
     * @param value
     *     allowed object is
     *     {@link CommunicationProtocolEnumType }
     *     
     */
    public void setProtocolName(CommunicationProtocolEnumType value) {
        this.protocolName = value;
    }

    /**
     * Gets the value of the partnerFailure property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the partnerFailure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPartnerFailure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PartnerFailureType }
     * 
     * 
     */
    public List<PartnerFailureType> getPartnerFailure() {
        // Lazily created so callers can add partner failures through the returned live list; with
        // no additions nothing is written.
        if (partnerFailure == null) {
            partnerFailure = new ArrayList<PartnerFailureType>();
        }
        return this.partnerFailure;
    }

}
