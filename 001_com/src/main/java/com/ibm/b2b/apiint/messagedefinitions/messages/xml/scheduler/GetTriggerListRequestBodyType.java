package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetTriggerListRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTriggerListRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="start" type="{http://www.w3.org/2001/XMLSchema}int" default="0"/>
 *         &lt;element name="count" type="{http://www.w3.org/2001/XMLSchema}int" default="0"/>
 *         &lt;element name="SearchPattern" type="SearchPatternType" minOccurs="0"/>
 *         &lt;element name="TriggerType" type="TriggerTypeEnum" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTriggerListRequestBodyType", propOrder = {
    "start",
    "count",
    "searchPattern",
    "triggerType"
})
public class GetTriggerListRequestBodyType {

    // A primitive int, so a missing element and zero are the same; the schema default is also 0.
    @XmlElement(defaultValue = "0")
    protected int start;
    // Defaults to 0 like start; nothing here gives 0 any special meaning or range.
    @XmlElement(defaultValue = "0")
    protected int count;
    // Optional filter; null means no SearchPattern element is written.
    @XmlElement(name = "SearchPattern")
    protected SearchPatternType searchPattern;
    // Optional; null means no trigger-type filter is sent.
    @XmlElement(name = "TriggerType")
    protected TriggerTypeEnum triggerType;

    /**
     * Gets the value of the start property.
     * 
     */
    public int getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     */
    public void setStart(int value) {
        // No range check; negative values are accepted and marshalled as given.
        this.start = value;
    }

    /**
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(int value) {
        // No range check; a negative value is stored as is.
        this.count = value;
    }

    /**
     * Gets the value of the searchPattern property.
     * 
     * @return
     *     possible object is
     *     {@link SearchPatternType }
     *     
     */
    public SearchPatternType getSearchPattern() {
        return searchPattern;
    }

    /**
     * Sets the value of the searchPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchPatternType }
     *     
     */
    public void setSearchPattern(SearchPatternType value) {
        this.searchPattern = value;
    }

    /**
     * Gets the value of the triggerType property.
     * 
     * @return
     *     possible object is
     *     {@link TriggerTypeEnum }
     *     
     */
    public TriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    /**
     * Sets the value of the triggerType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TriggerTypeEnum }
     *     
     */
    public void setTriggerType(TriggerTypeEnum value) {
        this.triggerType = value;
    }

}
