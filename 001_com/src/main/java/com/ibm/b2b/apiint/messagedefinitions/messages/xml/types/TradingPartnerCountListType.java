package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly rather than through the accessors, so JAXB fills the list without
 * calling getTradingPartnerActivity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerCountListType", propOrder = {
    "tradingPartnerActivity"
})
public class TradingPartnerCountListType {

    // No required flag, so zero entries is valid and, on unmarshal, the field can stay null until
    // the getter creates the list.
    @XmlElement(name = "TradingPartnerActivity")
    protected List<TradingPartnerCountListType.TradingPartnerActivity> tradingPartnerActivity;

    /**
     * Gets the value of the tradingPartnerActivity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tradingPartnerActivity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTradingPartnerActivity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TradingPartnerCountListType.TradingPartnerActivity }
     * 
     * 
     */
    public List<TradingPartnerCountListType.TradingPartnerActivity> getTradingPartnerActivity() {
        // Creating the list on first access means callers never see null, and an empty list
        // marshals to no elements.
        if (tradingPartnerActivity == null) {
            tradingPartnerActivity = new ArrayList<TradingPartnerCountListType.TradingPartnerActivity>();
        }
        // The live list is returned, so adding to it changes what gets marshalled; there is no
        // setter to replace it.
        return this.tradingPartnerActivity;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="TradingPartner" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/types}TradingPartnerType"/>
     *         &lt;element name="Count" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "tradingPartner",
        "count"
    })
    public static class TradingPartnerActivity {

        // required only shapes the generated schema; JAXB does not reject a missing TradingPartner
        // on unmarshal unless validation is enabled.
        @XmlElement(name = "TradingPartner", required = true)
        protected TradingPartnerType tradingPartner;
        // Values are BigInteger, so counts are not capped by long; negative values are only
        // refused when a schema validates the document.
        @XmlElement(name = "Count", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger count;

        /**
         * Gets the value of the tradingPartner property.
         * 
         * @return
         *     possible object is
         *     {@link TradingPartnerType }
         *     
         */
        public TradingPartnerType getTradingPartner() {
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
            this.tradingPartner = value;
        }

        /**
         * Gets the value of the count property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getCount() {
            return count;
        }

        /**
         * Sets the value of the count property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setCount(BigInteger value) {
            this.count = value;
        }

    }

}
