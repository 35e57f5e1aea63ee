package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for CEMRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CEMRequestBodyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="fromPartnerBusinessID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="tradingPartnerIDList" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *         &lt;element name="certificateID" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *         &lt;element name="requestSubjectID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="respondByDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/&gt;
 *         &lt;element name="responseUrl" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CEMRequestBodyType", propOrder = {
    "fromPartnerBusinessID",
    "tradingPartnerIDList",
    "certificateID",
    "requestSubjectID",
    "respondByDate",
    "responseUrl"
})
public class CEMRequestBodyType {

    // JAXB's required flag only shapes the generated schema and marshalling; nothing in this class
    // stops the field from staying null, so callers must set it before sending.
    @XmlElement(required = true)
    protected String fromPartnerBusinessID;
    // Each string becomes its own repeated tradingPartnerIDList element in document order; the
    // list itself is never wrapped in a container element.
    @XmlElement(required = true)
    protected List<String> tradingPartnerIDList;
    // Element order on the wire follows propOrder, so moving a field here without updating
    // propOrder changes nothing, while editing propOrder reorders the XML.
    @XmlElement(required = true)
    protected List<String> certificateID;
    @XmlElement(required = true)
    protected String requestSubjectID;
    // The field is a Calendar but is bound as a string through Adapter1, so the text form of the
    // dateTime is decided by that adapter rather than by JAXB's default Calendar handling.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar respondByDate;
    @XmlElement(required = true)
    protected String responseUrl;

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
     * Gets the value of the tradingPartnerIDList property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tradingPartnerIDList property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTradingPartnerIDList().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getTradingPartnerIDList() {
        // The list is created on first access, so an unmarshalled message with no matching
        // elements still returns an empty list here instead of null; callers cannot tell "absent"
        // from "empty".
        if (tradingPartnerIDList == null) {
            tradingPartnerIDList = new ArrayList<String>();
        }
        // The live list is returned and not a copy, so additions made by the caller are marshalled
        // with this object.
        return this.tradingPartnerIDList;
    }

    /**
     * Gets the value of the certificateID property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the certificateID property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCertificateID().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getCertificateID() {
        // Same lazy creation as the partner list; the two lists are independent and nothing here
        // keeps their sizes matched.
        if (certificateID == null) {
            certificateID = new ArrayList<String>();
        }
        return this.certificateID;
    }

    /**
     * Gets the value of the requestSubjectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestSubjectID() {
        return requestSubjectID;
    }

    /**
     * Sets the value of the requestSubjectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestSubjectID(String value) {
        this.requestSubjectID = value;
    }

    /**
     * Gets the value of the respondByDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getRespondByDate() {
        return respondByDate;
    }

    /**
     * Sets the value of the respondByDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setRespondByDate(Calendar value) {
        this.respondByDate = value;
    }

    /**
     * Gets the value of the responseUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResponseUrl() {
        return responseUrl;
    }

    /**
     * Sets the value of the responseUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResponseUrl(String value) {
        this.responseUrl = value;
    }

}
