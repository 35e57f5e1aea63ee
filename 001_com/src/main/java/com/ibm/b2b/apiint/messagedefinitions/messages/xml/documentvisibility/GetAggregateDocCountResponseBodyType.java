package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetAggregateDocCountResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetAggregateDocCountResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DateAggregation" type="DateAggregationEnumType"/>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AggregateDocCountList" type="AggregateDocCountListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAggregateDocCountResponseBodyType", propOrder = {
    "dateAggregation",
    "dataKey",
    "aggregateDocCountList"
})
public class GetAggregateDocCountResponseBodyType {

    // DateAggregation is required and comes first in propOrder, before the optional DataKey.
    @XmlElement(name = "DateAggregation", required = true)
    protected DateAggregationEnumType dateAggregation;
    // DataKey is optional, and when it is null the element is omitted.
    @XmlElement(name = "DataKey")
    protected String dataKey;
    // AggregateDocCountList is required but starts as null, with no lazy creation. It must be set
    // before marshalling.
    @XmlElement(name = "AggregateDocCountList", required = true)
    protected AggregateDocCountListType aggregateDocCountList;

    /**
     * Gets the value of the dateAggregation property.
     * 
     * @return
     *     possible object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public DateAggregationEnumType getDateAggregation() {
        return dateAggregation;
    }

    /**
     * Sets the value of the dateAggregation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public void setDateAggregation(DateAggregationEnumType value) {
        this.dateAggregation = value;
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

    /**
     * Gets the value of the aggregateDocCountList property.
     * 
     * @return
     *     possible object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public AggregateDocCountListType getAggregateDocCountList() {
        // May return null, because this getter does not create a default list object.
        return aggregateDocCountList;
    }

    /**
     * Sets the value of the aggregateDocCountList property.
     * 
     * @param value
     *     allowed object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public void setAggregateDocCountList(AggregateDocCountListType value) {
        this.aggregateDocCountList = value;
    }

}
