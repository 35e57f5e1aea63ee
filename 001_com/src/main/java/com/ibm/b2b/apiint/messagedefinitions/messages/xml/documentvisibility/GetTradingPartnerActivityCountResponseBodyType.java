package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerActivityListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetTradingPartnerActivityCountResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTradingPartnerActivityCountResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TradingPartnerActivityList" type="TradingPartnerActivityListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTradingPartnerActivityCountResponseBodyType", propOrder = { "dataKey", "tradingPartnerActivityList" })
public class GetTradingPartnerActivityCountResponseBodyType
{

    // DataKey is optional and comes before the activity list in propOrder. The order must match
    // the schema sequence.
    @XmlElement(name = "DataKey")
    protected String dataKey;
    // Required by the schema, but null is still possible if it was never set or if the input was
    // not validated.
    @XmlElement(name = "TradingPartnerActivityList", required = true)
    protected TradingPartnerActivityListType tradingPartnerActivityList;

    /**
     * Gets the value of the dataKey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDataKey() {
        // Returns null when the optional DataKey was absent.
        return dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDataKey(String value) {
        this.dataKey = value;
    }

    /**
     * Gets the value of the tradingPartnerActivityList property.
     * 
     * @return possible object is {@link TradingPartnerActivityListType }
     * 
     */
    public TradingPartnerActivityListType getTradingPartnerActivityList() {
        return tradingPartnerActivityList;
    }

    /**
     * Sets the value of the tradingPartnerActivityList property.
     * 
     * @param value allowed object is {@link TradingPartnerActivityListType }
     * 
     */
    public void setTradingPartnerActivityList(TradingPartnerActivityListType value) {
        this.tradingPartnerActivityList = value;
    }

}
