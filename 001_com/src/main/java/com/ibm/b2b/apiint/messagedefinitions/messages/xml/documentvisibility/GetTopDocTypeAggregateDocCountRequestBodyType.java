package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentTypeListType;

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
 * <p>Java class for GetTopDocTypeAggregateDocCountRequestBodyType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTopDocTypeAggregateDocCountRequestBodyType", propOrder = {
    "aggregationType",
    "start",
    "end",
    "status",
    "noOfLeadingDocTypes",
    "requireTotal",
    "docTypeList",
    "session",
    "registerForUpdates",
    "dataKey"
})
public class GetTopDocTypeAggregateDocCountRequestBodyType {

    // Required, and written first, because propOrder fixes the element order of this type.
    // Reordering the fields in Java does not change that order, while editing propOrder does.
    @XmlElement(name = "AggregationType", required = true)
    protected DateAggregationEnumType aggregationType;
    // Held as a Calendar but written as an xs:dateTime string through Adapter1, which handles both
    // parsing and printing. Optional, so it is omitted when null.
    @XmlElement(name = "Start", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar start;
    // Same conversion as start. Nothing here checks that end falls after start.
    @XmlElement(name = "End", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar end;
    // Optional, and omitted from the XML when null.
    @XmlElement(name = "Status")
    protected DocumentStatusEnumType status;
    // Required. The schema restricts it to nonNegativeInteger, so zero is allowed and negatives
    // are invalid, but this setter enforces neither. BigInteger removes any size limit.
    @XmlElement(name = "NoOfLeadingDocTypes", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingDocTypes;
    // A wrapper Boolean, so null, meaning absent, is different from false.
    @XmlElement(name = "RequireTotal")
    protected Boolean requireTotal;
    // Optional document type filter, omitted when null.
    @XmlElement(name = "DocTypeList")
    protected DocumentTypeListType docTypeList;
    // The one required String. An empty string still counts as present.
    @XmlElement(name = "Session", required = true)
    protected String session;
    // Null means the element is not sent, which is different from an explicit false.
    @XmlElement(name = "RegisterForUpdates")
    protected Boolean registerForUpdates;
    // Optional, and written last in propOrder.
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
     * Gets the value of the noOfLeadingDocTypes property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNoOfLeadingDocTypes() {
        // Returns the value as given; null is possible when the required element was missing.
        return noOfLeadingDocTypes;
    }

    /**
     * Sets the value of the noOfLeadingDocTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNoOfLeadingDocTypes(BigInteger value) {
        // Stores the value without checking its sign.
        this.noOfLeadingDocTypes = value;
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
        // Can return null, so unboxing the result straight into a boolean throws a
        // NullPointerException.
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
     * Gets the value of the docTypeList property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentTypeListType }
     *     
     */
    public DocumentTypeListType getDocTypeList() {
        return docTypeList;
    }

    /**
     * Sets the value of the docTypeList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentTypeListType }
     *     
     */
    public void setDocTypeList(DocumentTypeListType value) {
        this.docTypeList = value;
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
        // Can return null, so callers must guard against it before unboxing.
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
