package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerListType;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for GetTopTPAggregateDocCountRequestBodyType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTopTPAggregateDocCountRequestBodyType", propOrder = {
    "aggregationType",
    "start",
    "end",
    "status",
    "noOfLeadingPartners",
    "requireTotal",
    "tradingPartnerList",
    "session",
    "registerForUpdates",
    "dataKey"
})
public class GetTopTPAggregateDocCountRequestBodyType {

    // Required and written first, with the same element order as the doc type request, except that
    // partner fields replace the doc type ones.
    @XmlElement(name = "AggregationType", required = true)
    protected DateAggregationEnumType aggregationType;
    // A Calendar carried as an xs:dateTime string through Adapter1. Optional, so it is left out
    // when null.
    @XmlElement(name = "Start", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar start;
    // Converted the same way as start. No check is made on the order of start and end.
    @XmlElement(name = "End", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar end;
    // Optional status filter, omitted when null.
    @XmlElement(name = "Status")
    protected DocumentStatusEnumType status;
    // Required, and schema-limited to nonNegativeInteger, so zero is valid and negatives are not.
    // Only schema validation enforces this.
    @XmlElement(name = "NoOfLeadingPartners", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingPartners;
    // Null, meaning not sent, is different from false.
    @XmlElement(name = "RequireTotal")
    protected Boolean requireTotal;
    // Optional partner filter, written after RequireTotal and before Session.
    @XmlElement(name = "TradingPartnerList")
    protected TradingPartnerListType tradingPartnerList;
    // Required String. An empty value still satisfies the requirement of being present.
    @XmlElement(name = "Session", required = true)
    protected String session;
    // Null means the element is left out, not set to false.
    @XmlElement(name = "RegisterForUpdates")
    protected Boolean registerForUpdates;
    // Optional, and written last.
    @XmlElement(name = "DataKey")
    protected String dataKey;

    /**
     * Gets the value of the aggregationType property.
     * 
     * @return
     *     possible object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public DateAggregationEnumType getAggregationType() {
        return aggregationType;
    }

    /**
     * Sets the value of the aggregationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public void setAggregationType(DateAggregationEnumType value) {
        this.aggregationType = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setStart(Calendar value) {
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEnd(Calendar value) {
        this.end = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public DocumentStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public void setStatus(DocumentStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the noOfLeadingPartners property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNoOfLeadingPartners() {
        // Can be null when the required element was absent.
        return noOfLeadingPartners;
    }

    /**
     * Sets the value of the noOfLeadingPartners property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNoOfLeadingPartners(BigInteger value) {
        // Stores the value without checking its sign.
        this.noOfLeadingPartners = value;
    }

    /**
     * Gets the value of the requireTotal property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRequireTotal() {
        // Returns a Boolean that may be null, so unboxing it directly can throw.
        return requireTotal;
    }

    /**
     * Sets the value of the requireTotal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRequireTotal(Boolean value) {
        this.requireTotal = value;
    }

    /**
     * Gets the value of the tradingPartnerList property.
     * 
     * @return
     *     possible object is
     *     {@link TradingPartnerListType }
     *     
     */
    public TradingPartnerListType getTradingPartnerList() {
        return tradingPartnerList;
    }

    /**
     * Sets the value of the tradingPartnerList property.
     * 
     * @param value
     *     allowed object is
     *     {@link TradingPartnerListType }
     *     
     */
    public void setTradingPartnerList(TradingPartnerListType value) {
        this.tradingPartnerList = value;
    }

    /**
     * Gets the value of the session property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSession() {
        return session;
    }

    /**
     * Sets the value of the session property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSession(String value) {
        this.session = value;
    }

    /**
     * Gets the value of the registerForUpdates property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRegisterForUpdates() {
        // Returns a Boolean that may be null, so callers must check it before unboxing.
        return registerForUpdates;
    }

    /**
     * Sets the value of the registerForUpdates property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRegisterForUpdates(Boolean value) {
        this.registerForUpdates = value;
    }

    /**
     * Gets the value of the dataKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataKey() {
        return dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataKey(String value) {
        this.dataKey = value;
    }

}
