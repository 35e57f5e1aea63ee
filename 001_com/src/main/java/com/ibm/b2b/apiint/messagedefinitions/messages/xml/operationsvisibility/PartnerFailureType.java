package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The detailed information related to communication failure of a local endpoint or combination (E.g. {123456789:A:C:B:F} ) of local endpoints broken down by remote partner
 * 
 * <p>Java class for PartnerFailureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PartnerFailureType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Partner" type="{http://www.ibm.com/b2b/apiint/xsd/base/types}TradingPartnerType"/>
 *         &lt;element name="FailedCount" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="TotalCount" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="FailureRate" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="LocalEndpointFailure" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/operationsvisibility}EndpointFailureType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="RemoteEndpointFailure" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/operationsvisibility}EndpointFailureType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartnerFailureType", propOrder = {
    "partner",
    "failedCount",
    "totalCount",
    "failureRate",
    "localEndpointFailure",
    "remoteEndpointFailure"
})
public class PartnerFailureType {

    // Required only in the schema sense: JAXB does not reject a null partner when marshalling, it
    // simply omits the element, so the output would then fail schema validation.
    @XmlElement(name = "Partner", required = true)
    protected TradingPartnerType partner;
    // BigInteger keeps counts unbounded, matching nonNegativeInteger; nothing here rejects a
    // negative value, so callers must keep it at zero or above.
    @XmlElement(name = "FailedCount", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger failedCount;
    @XmlElement(name = "TotalCount", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger totalCount;
    // A primitive float can never be null, so an unset rate is written as 0.0 rather than omitted;
    // this cannot be told apart from a real zero failure rate.
    @XmlElement(name = "FailureRate")
    protected float failureRate;
    // Left null until first read, so an object with no failures carries no list and writes no
    // LocalEndpointFailure elements.
    @XmlElement(name = "LocalEndpointFailure")
    protected List<EndpointFailureType> localEndpointFailure;
    @XmlElement(name = "RemoteEndpointFailure")
    protected List<EndpointFailureType> remoteEndpointFailure;

    /**
     * Gets the value of the partner property.
     * 
     * @return
     *     possible object is
     *     {@link TradingPartnerType }
     *     
     */
    public TradingPartnerType getPartner() {
        return partner;
    }

    /**
     * Sets the value of the partner property.
     * 
     * @param value
     *     allowed object is
     *     {@link TradingPartnerType }
     *     
     */
    public void setPartner(TradingPartnerType value) {
        this.partner = value;
    }

    /**
     * Gets the value of the failedCount property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getFailedCount() {
        return failedCount;
    }

    /**
     * Sets the value of the failedCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setFailedCount(BigInteger value) {
        this.failedCount = value;
    }

    /**
     * Gets the value of the totalCount property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the value of the totalCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTotalCount(BigInteger value) {
        this.totalCount = value;
    }

    /**
     * Gets the value of the failureRate property.
     * 
     */
    public float getFailureRate() {
        return failureRate;
    }

    /**
     * Sets the value of the failureRate property.
     * 
     */
    public void setFailureRate(float value) {
        this.failureRate = value;
    }

    /**
     * Gets the value of the localEndpointFailure property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the localEndpointFailure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLocalEndpointFailure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EndpointFailureType }
     * 
     * 
     */
    public List<EndpointFailureType> getLocalEndpointFailure() {
        // Creating the list on first access lets callers add items without a setter; after this
        // call the field is never null again, and an empty list writes no elements.
        if (localEndpointFailure == null) {
            localEndpointFailure = new ArrayList<EndpointFailureType>();
        }
        return this.localEndpointFailure;
    }

    /**
     * Gets the value of the remoteEndpointFailure property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the remoteEndpointFailure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRemoteEndpointFailure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EndpointFailureType }
     * 
     * 
     */
    public List<EndpointFailureType> getRemoteEndpointFailure() {
        // Same lazy creation as the local list; both lists are independent and may each stay
        // empty.
        if (remoteEndpointFailure == null) {
            remoteEndpointFailure = new ArrayList<EndpointFailureType>();
        }
        return this.remoteEndpointFailure;
    }

}
