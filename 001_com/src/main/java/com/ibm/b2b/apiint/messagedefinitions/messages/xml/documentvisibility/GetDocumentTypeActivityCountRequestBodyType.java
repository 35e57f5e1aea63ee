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
 * data payload of GetDocumentTypeActivityCount
 * <p>
 * XSD type definitions. calculate counts between start and end date
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentTypeActivityCountRequestBodyType", propOrder = {
    "startDate",
    "endDate",
    "noOfLeadingPartners",
    "noOfLeadingDocTypes",
    "session",
    "registerForUpdates",
    "dataKey"
} )
public class GetDocumentTypeActivityCountRequestBodyType
{

    /**
     * start date of the counted period
     */
    @XmlElement( name = "StartDate", required = true, type = String.class )
    @XmlJavaTypeAdapter( Adapter1.class )
    @XmlSchemaType( name = "dateTime" )
    protected Calendar startDate;

    /**
     * end date of the counted period
     */
    @XmlElement( name = "EndDate", required = true, type = String.class )
    @XmlJavaTypeAdapter( Adapter1.class )
    @XmlSchemaType( name = "dateTime" )
    protected Calendar endDate;

    /**
     * the size of the Top Tp document count
     */
    @XmlElement( name = "NoOfLeadingPartners", required = true )
    @XmlSchemaType( name = "nonNegativeInteger" )
    protected BigInteger noOfLeadingPartners;

    /**
     * the size of the Top Doc Type document count
     */
    @XmlElement( name = "NoOfLeadingDocTypes", required = true )
    @XmlSchemaType( name = "nonNegativeInteger" )
    protected BigInteger noOfLeadingDocTypes;

    /**
     * a session value
     */
    @XmlElement( name = "Session", required = true )
    protected String session;

    /**
     * registered for asynchronous callback updates
     */
    @XmlElement( name = "RegisterForUpdates" )
    protected Boolean registerForUpdates;

    /**
     * data key
     */
    @XmlElement( name = "DataKey" )
    protected String dataKey;

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *         possible object is {@link Calendar }
     *         
     * @see #setStartDate(Calendar)
     */
    public Calendar getStartDate()
    {
        // The stored Calendar itself is returned, so changes to it alter this request.
        return this.startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *        allowed object is {@link Calendar }
     *        
     * @see #getStartDate()
     */
    public void setStartDate( Calendar value )
    {
        // Required; Adapter1 writes it as an xsd dateTime string. Null omits the element.
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *         possible object is {@link Calendar }
     *         
     * @see #setEndDate(Calendar)
     */
    public Calendar getEndDate()
    {
        // Returns the stored Calendar; nothing here checks that it is later than StartDate.
        return this.endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *        allowed object is {@link Calendar }
     *        
     * @see #getEndDate()
     */
    public void setEndDate( Calendar value )
    {
        // Required upper bound of the counted period; stored as given, not copied.
        this.endDate = value;
    }

    /**
     * Gets the value of the noOfLeadingPartners property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     *         
     * @see #setNoOfLeadingPartners(BigInteger)
     */
    public BigInteger getNoOfLeadingPartners()
    {
        // Required nonNegativeInteger giving the size of the top partner list; zero is allowed by
        // the schema type.
        return this.noOfLeadingPartners;
    }

    /**
     * Sets the value of the noOfLeadingPartners property.
     * 
     * @param value
     *        allowed object is {@link BigInteger }
     *        
     * @see #getNoOfLeadingPartners()
     */
    public void setNoOfLeadingPartners( BigInteger value )
    {
        // A negative BigInteger is not rejected by this setter even though the schema forbids it.
        this.noOfLeadingPartners = value;
    }

    /**
     * Gets the value of the noOfLeadingDocTypes property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     *         
     * @see #setNoOfLeadingDocTypes(BigInteger)
     */
    public BigInteger getNoOfLeadingDocTypes()
    {
        // Size of the top document type list; null only if the required element was absent.
        return this.noOfLeadingDocTypes;
    }

    /**
     * Sets the value of the noOfLeadingDocTypes property.
     * 
     * @param value
     *        allowed object is {@link BigInteger }
     *        
     * @see #getNoOfLeadingDocTypes()
     */
    public void setNoOfLeadingDocTypes( BigInteger value )
    {
        // Same rules as the partner count: required, and not range checked here.
        this.noOfLeadingDocTypes = value;
    }

    /**
     * Gets the value of the session property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setSession(String)
     */
    public String getSession()
    {
        // Required element held as an opaque String, passed through without interpretation.
        return this.session;
    }

    /**
     * Sets the value of the session property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getSession()
     */
    public void setSession( String value )
    {
        // Null omits the required Session element from the marshalled request.
        this.session = value;
    }

    /**
     * Gets the value of the registerForUpdates property.
     * 
     * @return
     *         possible object is {@link Boolean }
     *         
     * @see #setRegisterForUpdates(Boolean)
     */
    public Boolean isRegisterForUpdates()
    {
        // Wrapper Boolean, so three states exist: null when the element was omitted, otherwise
        // true or false. Unboxing a null throws NullPointerException.
        return this.registerForUpdates;
    }

    /**
     * Sets the value of the registerForUpdates property.
     * 
     * @param value
     *        allowed object is {@link Boolean }
     *        
     * @see #isRegisterForUpdates()
     */
    public void setRegisterForUpdates( Boolean value )
    {
        // Setting null leaves RegisterForUpdates out of the XML rather than sending false.
        this.registerForUpdates = value;
    }

    /**
     * Gets the value of the dataKey property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setDataKey(String)
     */
    public String getDataKey()
    {
        // Optional; null when the request carried no DataKey.
        return this.dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getDataKey()
     */
    public void setDataKey( String value )
    {
        // Null omits the DataKey element; the value is passed through as an opaque String.
        this.dataKey = value;
    }

}
