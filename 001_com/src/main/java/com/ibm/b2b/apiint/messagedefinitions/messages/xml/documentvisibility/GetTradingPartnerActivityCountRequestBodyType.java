package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for GetTradingPartnerActivityCountRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTradingPartnerActivityCountRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="EndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="NoOfLeadingPartners" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="NoOfLeadingDocTypes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="Session" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RegisterForUpdates" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
@XmlType(name = "GetTradingPartnerActivityCountRequestBodyType", propOrder = { "startDate", "endDate",
    "noOfLeadingPartners", "noOfLeadingDocTypes", "session", "registerForUpdates", "dataKey" })
public class GetTradingPartnerActivityCountRequestBodyType
{

    // The element is declared as a String on the wire and converted to and from Calendar by
    // Adapter1. Removing the type or adapter settings changes how the date is bound. Nothing here
    // checks that StartDate comes before EndDate.
    @XmlElement(name = "StartDate", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar startDate;
    // Bound through Adapter1 in the same way as StartDate.
    @XmlElement(name = "EndDate", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar endDate;
    // Both leading counts are nonNegativeInteger in the schema, but BigInteger here does not
    // enforce that.
    @XmlElement(name = "NoOfLeadingPartners", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingPartners;
    @XmlElement(name = "NoOfLeadingDocTypes", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger noOfLeadingDocTypes;
    // Session is required by the schema and has no default, so a request built without it marshals
    // with no Session element.
    @XmlElement(name = "Session", required = true)
    protected String session;
    // This is a wrapper Boolean, so null means the optional element was absent, which is distinct
    // from false. Unboxing the getter's result without a null check throws NullPointerException.
    @XmlElement(name = "RegisterForUpdates")
    protected Boolean registerForUpdates;
    @XmlElement(name = "DataKey")
    protected String dataKey;

    /**
     * Gets the value of the startDate property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getStartDate() {
        // Returns the same Calendar object the field holds, so changing it changes this request.
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value allowed object is {@link Calendar }
     * 
     */
    public void setStartDate(Calendar value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value allowed object is {@link Calendar }
     * 
     */
    public void setEndDate(Calendar value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the noOfLeadingPartners property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getNoOfLeadingPartners() {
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
     * Gets the value of the noOfLeadingDocTypes property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getNoOfLeadingDocTypes() {
        return noOfLeadingDocTypes;
    }

    /**
     * Sets the value of the noOfLeadingDocTypes property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setNoOfLeadingDocTypes(BigInteger value) {
        this.noOfLeadingDocTypes = value;
    }

    /**
     * Gets the value of the session property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSession() {
        return session;
    }

    /**
     * Sets the value of the session property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSession(String value) {
        this.session = value;
    }

    /**
     * Gets the value of the registerForUpdates property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isRegisterForUpdates() {
        // May return null when RegisterForUpdates was absent.
        return registerForUpdates;
    }

    /**
     * Sets the value of the registerForUpdates property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setRegisterForUpdates(Boolean value) {
        this.registerForUpdates = value;
    }

    /**
     * Gets the value of the dataKey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDataKey() {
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

}
