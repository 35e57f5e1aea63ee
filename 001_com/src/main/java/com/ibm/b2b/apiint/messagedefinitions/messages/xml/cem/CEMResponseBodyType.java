package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CEMResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CEMResponseBodyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="fromPartnerBusinessID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="requestID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="tradingPartnerID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="CertificateDetailsList" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem}CertificateDetailsType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CEMResponseBodyType", propOrder = {
    "fromPartnerBusinessID",
    "requestID",
    "tradingPartnerID",
    "certificateDetailsList"
})
public class CEMResponseBodyType {

    @XmlElement(required = true)
    protected String fromPartnerBusinessID;
    @XmlElement(required = true)
    protected String requestID;
    @XmlElement(required = true)
    protected String tradingPartnerID;
    // The XML element name is CertificateDetailsList with a capital C, while the Java field and
    // propOrder entry use the lower-case field name.
    @XmlElement(name = "CertificateDetailsList", required = true)
    protected List<CertificateDetailsType> certificateDetailsList;

    /**
     * Gets the value of the fromPartnerBusinessID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFromPartnerBusinessID() {
        return fromPartnerBusinessID;
    }

    /**
     * Sets the value of the fromPartnerBusinessID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFromPartnerBusinessID(String value) {
        this.fromPartnerBusinessID = value;
    }

    /**
     * Gets the value of the requestID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Sets the value of the requestID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestID(String value) {
        this.requestID = value;
    }

    /**
     * Gets the value of the tradingPartnerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTradingPartnerID() {
        return tradingPartnerID;
    }

    /**
     * Sets the value of the tradingPartnerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTradingPartnerID(String value) {
        this.tradingPartnerID = value;
    }

    /**
     * Gets the value of the certificateDetailsList property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the certificateDetailsList property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCertificateDetailsList().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CertificateDetailsType }
     * 
     * 
     */
    public List<CertificateDetailsType> getCertificateDetailsList() {
        // Created lazily like the request lists, so an empty response still yields an empty list
        // rather than null.
        if (certificateDetailsList == null) {
            certificateDetailsList = new ArrayList<CertificateDetailsType>();
        }
        return this.certificateDetailsList;
    }

}
