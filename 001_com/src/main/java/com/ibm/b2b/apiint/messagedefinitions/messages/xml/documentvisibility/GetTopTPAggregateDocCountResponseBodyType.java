package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetTopTPAggregateDocCountResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTopTPAggregateDocCountResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AggregationType" type="DateAggregationEnumType"/>
 *         &lt;element name="Status" type="DocumentStatusEnumType" minOccurs="0"/>
 *         &lt;element name="NoOfLeadingPartners" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="TotalAggregateDocCountList" type="AggregateDocCountListType"/>
 *         &lt;element name="TopTradingPartnerCountList" type="TradingPartnerCountListType"/>
 *         &lt;element name="TradingPartnerCountList" type="TradingPartnerCountListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTopTPAggregateDocCountResponseBodyType", propOrder = { "dataKey", "aggregationType", "status",
    "noOfLeadingPartners", "totalAggregateDocCountList", "topTradingPartnerCountList", "tradingPartnerCountList" })
public class GetTopTPAggregateDocCountResponseBodyType
{

    // The propOrder on this class fixes the element order on output, and it must match the schema
    // sequence. Renaming a field without updating propOrder makes the JAXB context fail to build.
    // DataKey is optional, so it may be null.
    @XmlElement(name = "DataKey")
    protected String dataKey;
    // AggregationType is required by the schema but never checked here. A response built in code
    // without it marshals with the element missing.
    @XmlElement(name = "AggregationType", required = true)
    protected DateAggregationEnumType aggregationType;
    // Status is optional in the schema, so a null value is valid and the element is simply left
    // out.
    @XmlElement(name = "Status")
    protected DocumentStatusEnumType status;
    // The schema type is nonNegativeInteger, but BigInteger also holds negative values. Nothing in
    // this class rejects them, so only schema validation would.
    @XmlElement(name = "NoOfLeadingPartners", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingPartners;
    // The three list elements below are all required and must stay in this order: total, top
    // partners, then all partners.
    @XmlElement(name = "TotalAggregateDocCountList", required = true)
    protected AggregateDocCountListType totalAggregateDocCountList;
    // The two partner lists share the type TradingPartnerCountListType and differ only by element
    // name. Swapping their names swaps their meaning on the wire.
    @XmlElement(name = "TopTradingPartnerCountList", required = true)
    protected TradingPartnerCountListType topTradingPartnerCountList;
    @XmlElement(name = "TradingPartnerCountList", required = true)
    protected TradingPartnerCountListType tradingPartnerCountList;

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
     * Gets the value of the aggregationType property.
     * 
     * @return possible object is {@link DateAggregationEnumType }
     * 
     */
    public DateAggregationEnumType getAggregationType() {
        return aggregationType;
    }

    /**
     * Sets the value of the aggregationType property.
     * 
     * @param value allowed object is {@link DateAggregationEnumType }
     * 
     */
    public void setAggregationType(DateAggregationEnumType value) {
        this.aggregationType = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link DocumentStatusEnumType }
     * 
     */
    public DocumentStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value allowed object is {@link DocumentStatusEnumType }
     * 
     */
    public void setStatus(DocumentStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the noOfLeadingPartners property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getNoOfLeadingPartners() {
        // Returns null when the element was absent, even though the schema requires it.
        return noOfLeadingPartners;
    }

    /**
     * Sets the value of the noOfLeadingPartners property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setNoOfLeadingPartners(BigInteger value) {
        this.noOfLeadingPartners = value;
    }

    /**
     * Gets the value of the totalAggregateDocCountList property.
     * 
     * @return possible object is {@link AggregateDocCountListType }
     * 
     */
    public AggregateDocCountListType getTotalAggregateDocCountList() {
        return totalAggregateDocCountList;
    }

    /**
     * Sets the value of the totalAggregateDocCountList property.
     * 
     * @param value allowed object is {@link AggregateDocCountListType }
     * 
     */
    public void setTotalAggregateDocCountList(AggregateDocCountListType value) {
        this.totalAggregateDocCountList = value;
    }

    /**
     * Gets the value of the topTradingPartnerCountList property.
     * 
     * @return possible object is {@link TradingPartnerCountListType }
     * 
     */
    public TradingPartnerCountListType getTopTradingPartnerCountList() {
        return topTradingPartnerCountList;
    }

    /**
     * Sets the value of the topTradingPartnerCountList property.
     * 
     * @param value allowed object is {@link TradingPartnerCountListType }
     * 
     */
    public void setTopTradingPartnerCountList(TradingPartnerCountListType value) {
        this.topTradingPartnerCountList = value;
    }

    /**
     * Gets the value of the tradingPartnerCountList property.
     * 
     * @return possible object is {@link TradingPartnerCountListType }
     * 
     */
    public TradingPartnerCountListType getTradingPartnerCountList() {
        return tradingPartnerCountList;
    }

    /**
     * Sets the value of the tradingPartnerCountList property.
     * 
     * @param value allowed object is {@link TradingPartnerCountListType }
     * 
     */
    public void setTradingPartnerCountList(TradingPartnerCountListType value) {
        this.tradingPartnerCountList = value;
    }

}
