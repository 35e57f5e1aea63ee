package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetStandardListRequestBodyType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardListRequestBodyType", propOrder = {
    "tradingPartner"
})
public class GetStandardListRequestBodyType {

    // The single required TradingPartner element, which selects the partner this request is about.
    @XmlElement(name = "TradingPartner", required = true)
    protected TradingPartnerType tradingPartner;

    /**
     * Gets the value of the tradingPartner property.
     * 
     * @return
     *     possible object is
     *     {@link TradingPartnerType }
     *     
     */
    public TradingPartnerType getTradingPartner() {
        // Null when the element was absent from the input.
        return tradingPartner;
    }

    /**
     * Sets the value of the tradingPartner property.
     * 
     * @param value
     *     allowed object is
     *     {@link TradingPartnerType }
     *     
     */
    public void setTradingPartner(TradingPartnerType value) {
        // Stored as given. A null value drops the required element from the output.
        this.tradingPartner = value;
    }

}
