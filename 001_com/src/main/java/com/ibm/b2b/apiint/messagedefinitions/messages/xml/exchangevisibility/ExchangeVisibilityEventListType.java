package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of Events being sent for logging
 * 
 * <p>Java class for ExchangeVisibilityEventListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExchangeVisibilityEventListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExchangeVisibilityEventData" type="ExchangeVisibilityEventData" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExchangeVisibilityEventListType", propOrder = { "exchangeVisibilityEventData" })
public class ExchangeVisibilityEventListType {

    // Each list entry is written as its own repeated ExchangeVisibilityEventData element; there is
    // no wrapper element.
    @XmlElement(name = "ExchangeVisibilityEventData", required = true)
    protected List<ExchangeVisibilityEventData> exchangeVisibilityEventData;

    /**
     * Gets the value of the exchangeVisibilityEventData property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the exchangeVisibilityEventData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExchangeVisibilityEventData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ExchangeVisibilityEventData }
     * 
     * 
     */
    public List<ExchangeVisibilityEventData> getExchangeVisibilityEventData() {
        // Creates the list lazily, so this getter never returns null and callers add to it
        // directly. The schema wants at least one entry, but an empty list is still allowed here.
        if (exchangeVisibilityEventData == null) {
            exchangeVisibilityEventData = new ArrayList<ExchangeVisibilityEventData>();
        }
        return this.exchangeVisibilityEventData;
    }

}
