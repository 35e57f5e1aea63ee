package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the list directly, so JAXB does not pass through the lazy getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerListType", propOrder = {
    "tradingPartner"
})
public class TradingPartnerListType {

    // Optional repeating element, so an empty or absent list marshals to nothing.
    @XmlElement(name = "TradingPartner")
    protected List<TradingPartnerType> tradingPartner;

    /**
     * Gets the value of the tradingPartner property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tradingPartner property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTradingPartner().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TradingPartnerType }
     * 
     * 
     */
    public List<TradingPartnerType> getTradingPartner() {
        // Lazy creation keeps the getter from returning null after an unmarshal that saw no
        // TradingPartner elements.
        if (tradingPartner == null) {
            tradingPartner = new ArrayList<TradingPartnerType>();
        }
        return this.tradingPartner;
    }

}
