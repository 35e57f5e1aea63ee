package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TradingPartnerCountListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TradingPartnerCountListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TradingPartnerAggregateDocCount" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentvisibility}TradingPartnerAggregateDocCountType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerCountListType", propOrder = {
                                                            "tradingPartnerAggregateDocCount"
})
public class TradingPartnerCountListType {

    // The element may repeat from zero to unbounded times. An empty list and a null field both
    // marshal as no elements, and that is why there is no setter.
    @XmlElement(name = "TradingPartnerAggregateDocCount")
    protected List<TradingPartnerAggregateDocCountType> tradingPartnerAggregateDocCount;

    /**
     * Gets the value of the tradingPartnerAggregateDocCount property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tradingPartnerAggregateDocCount property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTradingPartnerAggregateDocCount().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TradingPartnerAggregateDocCountType }
     * 
     * 
     */
    public List<TradingPartnerAggregateDocCountType> getTradingPartnerAggregateDocCount() {
        // Lazy creation lets callers add items without a null check. It also means that calling
        // the getter alone turns a null field into an empty list.
        if (tradingPartnerAggregateDocCount == null) {
            tradingPartnerAggregateDocCount = new ArrayList<TradingPartnerAggregateDocCountType>();
        }
        // Returns the live list, not a copy, so any changes write straight into this object.
        return this.tradingPartnerAggregateDocCount;
    }

}
