package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetTradingPartnerListResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTradingPartnerListResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TradingPartnerList" type="TradingPartnerListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTradingPartnerListResponseBodyType", propOrder = { "tradingPartnerList" })
public class GetTradingPartnerListResponseBodyType
{

    // Required by the schema but not checked here, so it may be null.
    @XmlElement(name = "TradingPartnerList", required = true)
    protected TradingPartnerListType tradingPartnerList;

    /**
     * Gets the value of the tradingPartnerList property.
     * 
     * @return possible object is {@link TradingPartnerListType }
     * 
     */
    public TradingPartnerListType getTradingPartnerList() {
        // Returns null when the list element was absent.
        return tradingPartnerList;
    }

    /**
     * Sets the value of the tradingPartnerList property.
     * 
     * @param value allowed object is {@link TradingPartnerListType }
     * 
     */
    public void setTradingPartnerList(TradingPartnerListType value) {
        this.tradingPartnerList = value;
    }

}
