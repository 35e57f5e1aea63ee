package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetTopDocTypeAggregateDocCountResponseBodyType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTopDocTypeAggregateDocCountResponseBodyType", propOrder = {
    "dataKey",
    "aggregationType",
    "status",
    "noOfLeadingDocTypes",
    "totalAggregateDocCountList",
    "topDocTypeCountList",
    "docTypeCountList"
})
public class GetTopDocTypeAggregateDocCountResponseBodyType {

    // Optional, and written first, ahead of AggregationType, which differs from the request, where
    // DataKey comes last. propOrder alone sets this order.
    @XmlElement(name = "DataKey")
    protected String dataKey;
    // Required aggregation type for the counts that follow.
    @XmlElement(name = "AggregationType", required = true)
    protected DateAggregationEnumType aggregationType;
    @XmlElement(name = "Status")
    protected DocumentStatusEnumType status;
    // Required and schema-typed as nonNegativeInteger. No range check is made in this class.
    @XmlElement(name = "NoOfLeadingDocTypes", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingDocTypes;
    // Required overall count list, written before the two DocTypeCountList elements.
    @XmlElement(name = "TotalAggregateDocCountList", required = true)
    protected AggregateDocCountListType totalAggregateDocCountList;
    // Has the same Java type as docTypeCountList. The two are told apart only by element name and
    // position, so swapping them in propOrder would swap their meaning on the wire.
    @XmlElement(name = "TopDocTypeCountList", required = true)
    protected DocTypeCountListType topDocTypeCountList;
    // Required as well. A null value is dropped from the output and fails schema validation.
    @XmlElement(name = "DocTypeCountList", required = true)
    protected DocTypeCountListType docTypeCountList;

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
        // Returns the value as given; null is possible when the element was absent.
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
        this.noOfLeadingDocTypes = value;
    }

    /**
     * Gets the value of the totalAggregateDocCountList property.
     * 
     * @return
     *     possible object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public AggregateDocCountListType getTotalAggregateDocCountList() {
        return totalAggregateDocCountList;
    }

    /**
     * Sets the value of the totalAggregateDocCountList property.
     * 
     * @param value
     *     allowed object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public void setTotalAggregateDocCountList(AggregateDocCountListType value) {
        this.totalAggregateDocCountList = value;
    }

    /**
     * Gets the value of the topDocTypeCountList property.
     * 
     * @return
     *     possible object is
     *     {@link DocTypeCountListType }
     *     
     */
    public DocTypeCountListType getTopDocTypeCountList() {
        // Null when the element was missing from the input.
        return topDocTypeCountList;
    }

    /**
     * Sets the value of the topDocTypeCountList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocTypeCountListType }
     *     
     */
    public void setTopDocTypeCountList(DocTypeCountListType value) {
        this.topDocTypeCountList = value;
    }

    /**
     * Gets the value of the docTypeCountList property.
     * 
     * @return
     *     possible object is
     *     {@link DocTypeCountListType }
     *     
     */
    public DocTypeCountListType getDocTypeCountList() {
        return docTypeCountList;
    }

    /**
     * Sets the value of the docTypeCountList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocTypeCountListType }
     *     
     */
    public void setDocTypeCountList(DocTypeCountListType value) {
        this.docTypeCountList = value;
    }

}
