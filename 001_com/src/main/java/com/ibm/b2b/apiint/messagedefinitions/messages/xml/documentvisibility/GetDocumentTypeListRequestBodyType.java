package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body element or request of GetDocumentTypeList
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentTypeListRequestBodyType", propOrder = {
    "tradingPartner",
    "standard"
} )
public class GetDocumentTypeListRequestBodyType
{

    /**
     * the trading partner
     */
    @XmlElement( name = "TradingPartner", required = true )
    protected TradingPartnerType tradingPartner;

    /**
     * filter by standard
     */
    @XmlElement( name = "Standard", required = true )
    protected String standard;

    /**
     * Gets the value of the tradingPartner property.
     * 
     * @return
     *         possible object is {@link TradingPartnerType }
     *         
     * @see #setTradingPartner(TradingPartnerType)
     */
    public TradingPartnerType getTradingPartner()
    {
        // Required, but null if the element was missing in the incoming XML.
        return this.tradingPartner;
    }

    /**
     * Sets the value of the tradingPartner property.
     * 
     * @param value
     *        allowed object is {@link TradingPartnerType }
     *        
     * @see #getTradingPartner()
     */
    public void setTradingPartner( TradingPartnerType value )
    {
        // Unlike the optional TradingPartner filter of GetDocumentListRequest, this element is
        // required here.
        this.tradingPartner = value;
    }

    /**
     * Gets the value of the standard property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setStandard(String)
     */
    public String getStandard()
    {
        // Required here, whereas Standard is optional in GetDocumentListRequest; it is an
        // unvalidated String.
        return this.standard;
    }

    /**
     * Sets the value of the standard property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getStandard()
     */
    public void setStandard( String value )
    {
        // A null value omits the required Standard element from the output.
        this.standard = value;
    }

}
