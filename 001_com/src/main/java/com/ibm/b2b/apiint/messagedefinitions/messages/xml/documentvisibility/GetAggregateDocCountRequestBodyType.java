package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DateAggregationEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for GetAggregateDocCountRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetAggregateDocCountRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TradingPartner" type="TradingPartnerType" minOccurs="0"/>
 *         &lt;element name="Standard" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DocumentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Status" type="DocumentStatusEnumType" minOccurs="0"/>
 *         &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="AggregationType" type="DateAggregationEnumType"/>
 *         &lt;element name="Session" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DoDataUpdate" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAggregateDocCountRequestBodyType", propOrder = {
    "tradingPartner",
    "standard",
    "documentType",
    "status",
    "start",
    "end",
    "aggregationType",
    "session",
    "doDataUpdate",
    "dataKey"
})
public class GetAggregateDocCountRequestBodyType {

    // TradingPartner through End are all optional and stay null when absent. Null omits the
    // element on output.
    @XmlElement(name = "TradingPartner")
    protected TradingPartnerType tradingPartner;
    @XmlElement(name = "Standard")
    protected String standard;
    @XmlElement(name = "DocumentType")
    protected String documentType;
    @XmlElement(name = "Status")
    protected DocumentStatusEnumType status;
    // The field is a Calendar but is declared as String type, so Adapter1 handles the xs:dateTime
    // text conversion. Start and End are optional here, unlike in the search request.
    @XmlElement(name = "Start", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar start;
    // End uses the same Adapter1 conversion as Start. No ordering against Start is enforced.
    @XmlElement(name = "End", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar end;
    // AggregationType is required by the schema but is not validated here. It must be set before
    // marshalling.
    @XmlElement(name = "AggregationType", required = true)
    protected DateAggregationEnumType aggregationType;
    // Session is required, and it is the only required string in this body.
    @XmlElement(name = "Session", required = true)
    protected String session;
    // This is a Boolean object rather than a primitive, so null can represent an absent element,
    // separate from false.
    @XmlElement(name = "DoDataUpdate")
    protected Boolean doDataUpdate;
    @XmlElement(name = "DataKey")
    protected String dataKey;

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
     * Gets the value of the standard property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStandard() {
        return standard;
    }

    /**
     * Sets the value of the standard property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStandard(String value) {
        this.standard = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public DocumentStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public void setStatus(DocumentStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setStart(Calendar value) {
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEnd(Calendar value) {
        this.end = value;
    }

    /**
     * Gets the value of the aggregationType property.
     * 
     * @return
     *     possible object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public DateAggregationEnumType getAggregationType() {
        return aggregationType;
    }

    /**
     * Sets the value of the aggregationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateAggregationEnumType }
     *     
     */
    public void setAggregationType(DateAggregationEnumType value) {
        this.aggregationType = value;
    }

    /**
     * Gets the value of the session property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSession() {
        return session;
    }

    /**
     * Sets the value of the session property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSession(String value) {
        this.session = value;
    }

    /**
     * Gets the value of the doDataUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDoDataUpdate() {
        // Uses the "is" prefix but returns a Boolean, which may be null. Unboxing it directly can
        // throw NullPointerException.
        return doDataUpdate;
    }

    /**
     * Sets the value of the doDataUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDoDataUpdate(Boolean value) {
        this.doDataUpdate = value;
    }

    /**
     * Gets the value of the dataKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataKey() {
        return dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataKey(String value) {
        this.dataKey = value;
    }

}
