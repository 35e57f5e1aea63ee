package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetTradingPartnerListRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTradingPartnerListRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetTradingPartnerList">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTradingPartnerListRequestBodyType", propOrder = { "getTradingPartnerList" })
public class GetTradingPartnerListRequestBodyType
{

    // This marker element carries no data, but it must be present to match the schema. An empty
    // GetTradingPartnerList instance marshals as an empty element, while null leaves the element
    // out.
    @XmlElement(name = "GetTradingPartnerList", required = true)
    protected GetTradingPartnerList getTradingPartnerList;

    /**
     * Gets the value of the getTradingPartnerList property.
     * 
     * @return possible object is {@link GetTradingPartnerList }
     * 
     */
    public GetTradingPartnerList getGetTradingPartnerList() {
        // Null here means the marker element was absent.
        return getTradingPartnerList;
    }

    /**
     * Sets the value of the getTradingPartnerList property.
     * 
     * @param value allowed object is {@link GetTradingPartnerList }
     * 
     */
    public void setGetTradingPartnerList(GetTradingPartnerList value) {
        // Pass a new GetTradingPartnerList rather than null so the required element is written.
        this.getTradingPartnerList = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class GetTradingPartnerList
    {

    }

}
