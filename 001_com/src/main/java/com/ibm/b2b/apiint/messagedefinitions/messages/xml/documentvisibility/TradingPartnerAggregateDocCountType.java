package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TradingPartnerAggregateDocCountType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TradingPartnerAggregateDocCountType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Partner" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AggregateDocCountList" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/types}AggregateDocCountListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerAggregateDocCountType", propOrder = {
                                                                    "partner",
                                                                    "aggregateDocCountList"
})
public class TradingPartnerAggregateDocCountType {

    // Partner is a required string. Because propOrder puts it first, it is written before
    // AggregateDocCountList, and reordering propOrder changes the XML element order.
    @XmlElement(name = "Partner", required = true)
    protected String partner;
    // Required in the schema, yet a null field is silently omitted on marshal, so the caller must
    // supply a list object.
    @XmlElement(name = "AggregateDocCountList", required = true)
    protected AggregateDocCountListType aggregateDocCountList;

    /**
     * Gets the value of the partner property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getPartner() {
        return partner;
    }

    /**
     * Sets the value of the partner property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setPartner(String value) {
        this.partner = value;
    }

    /**
     * Gets the value of the aggregateDocCountList property.
     * 
     * @return
     *         possible object is
     *         {@link AggregateDocCountListType }
     * 
     */
    public AggregateDocCountListType getAggregateDocCountList() {
        // May be null when the element was absent on unmarshal or never set, so callers should
        // check before walking it.
        return aggregateDocCountList;
    }

    /**
     * Sets the value of the aggregateDocCountList property.
     * 
     * @param value
     *            allowed object is
     *            {@link AggregateDocCountListType }
     * 
     */
    public void setAggregateDocCountList(AggregateDocCountListType value) {
        // Stores the given reference without copying it, so later changes to that object show up
        // in this message.
        this.aggregateDocCountList = value;
    }

}
