package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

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
 * body element of the GetDocumentListRequest
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentListRequestBodyType", propOrder = {
    "tradingPartner",
    "standard",
    "documentType",
    "status",
    "start",
    "end",
    "startItemNum",
    "endItemNum",
    "paginationFactor",
    "sortByColumn",
    "sortAsc"
} )
public class GetDocumentListRequestBodyType
{

    /**
     * filter by trading partner
     */
    @XmlElement( name = "TradingPartner" )
    protected TradingPartnerType tradingPartner;

    /**
     * filter by standard
     */
    @XmlElement( name = "Standard" )
    protected String standard;

    /**
     * filter by document type
     */
    @XmlElement( name = "DocumentType" )
    protected String documentType;

    /**
     * filter by document status
     */
    @XmlElement( name = "Status" )
    protected DocumentStatusEnumType status;

    /**
     * filter by documents received after date
     */
    @XmlElement( name = "Start", type = String.class )
    @XmlJavaTypeAdapter( Adapter1.class )
    @XmlSchemaType( name = "dateTime" )
    protected Calendar start;

    /**
     * filter by documents received before date
     */
    @XmlElement( name = "End", type = String.class )
    @XmlJavaTypeAdapter( Adapter1.class )
    @XmlSchemaType( name = "dateTime" )
    protected Calendar end;

    /**
     * offset of first document
     */
    @XmlElement( name = "StartItemNum" )
    @XmlSchemaType( name = "nonNegativeInteger" )
    protected BigInteger startItemNum;

    /**
     * offset of last document
     */
    @XmlElement( name = "EndItemNum" )
    @XmlSchemaType( name = "nonNegativeInteger" )
    protected BigInteger endItemNum;

    /**
     * pagination factor
     */
    @XmlElement( name = "PaginationFactor", required = true )
    protected String paginationFactor;

    /**
     * sort by column
     */
    @XmlElement( name = "SortByColumn", required = true, defaultValue = "receiveTime" )
    protected SortByColumnEnumType sortByColumn;

    /**
     * sort ascending
     */
    @XmlElement( name = "SortAsc", defaultValue = "true" )
    protected boolean sortAsc;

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
        // Null when no TradingPartner filter was sent; every filter in this body is optional
        // except PaginationFactor and SortByColumn.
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
        // Passing null removes the trading partner filter rather than matching partners with no
        // value.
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
        // Null means no Standard filter was given; the value is free text and is not checked
        // against any list here.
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
        // Setting null omits the Standard element, so the list is not narrowed by standard.
        this.standard = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setDocumentType(String)
     */
    public String getDocumentType()
    {
        // Null means the request had no DocumentType filter.
        return this.documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getDocumentType()
     */
    public void setDocumentType( String value )
    {
        // The document type is an unvalidated string; a null omits the filter element.
        this.documentType = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *         possible object is {@link DocumentStatusEnumType }
     *         
     * @see #setStatus(DocumentStatusEnumType)
     */
    public DocumentStatusEnumType getStatus()
    {
        // Null when no Status element was sent, meaning the list is not filtered by status.
        return this.status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *        allowed object is {@link DocumentStatusEnumType }
     *        
     * @see #getStatus()
     */
    public void setStatus( DocumentStatusEnumType value )
    {
        // Only values of DocumentStatusEnumType can be set, so unknown status strings fail at
        // unmarshalling rather than here.
        this.status = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *         possible object is {@link Calendar }
     *         
     * @see #setStart(Calendar)
     */
    public Calendar getStart()
    {
        // The returned Calendar is the field itself, so changing it alters this request. Null
        // means no lower date bound was sent.
        return this.start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *        allowed object is {@link Calendar }
     *        
     * @see #getStart()
     */
    public void setStart( Calendar value )
    {
        // The Calendar is stored as given, not copied; Adapter1 converts it to an xsd dateTime
        // string when marshalled.
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *         possible object is {@link Calendar }
     *         
     * @see #setEnd(Calendar)
     */
    public Calendar getEnd()
    {
        // The same shared Calendar the field holds; null means no upper date bound was sent.
        return this.end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *        allowed object is {@link Calendar }
     *        
     * @see #getEnd()
     */
    public void setEnd( Calendar value )
    {
        // Stored as given; nothing here checks that End falls after Start.
        this.end = value;
    }

    /**
     * Gets the value of the startItemNum property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     *         
     * @see #setStartItemNum(BigInteger)
     */
    public BigInteger getStartItemNum()
    {
        // The schema type is nonNegativeInteger, but the binding does not reject a negative
        // BigInteger set in Java.
        return this.startItemNum;
    }

    /**
     * Sets the value of the startItemNum property.
     * 
     * @param value
     *        allowed object is {@link BigInteger }
     *        
     * @see #getStartItemNum()
     */
    public void setStartItemNum( BigInteger value )
    {
        // Null omits StartItemNum; nothing here checks it against EndItemNum.
        this.startItemNum = value;
    }

    /**
     * Gets the value of the endItemNum property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     *         
     * @see #setEndItemNum(BigInteger)
     */
    public BigInteger getEndItemNum()
    {
        // Null when no EndItemNum element was present in the request.
        return this.endItemNum;
    }

    /**
     * Sets the value of the endItemNum property.
     * 
     * @param value
     *        allowed object is {@link BigInteger }
     *        
     * @see #getEndItemNum()
     */
    public void setEndItemNum( BigInteger value )
    {
        // Marshalled as a nonNegativeInteger element; null leaves the element out.
        this.endItemNum = value;
    }

    /**
     * Gets the value of the paginationFactor property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setPaginationFactor(String)
     */
    public String getPaginationFactor()
    {
        // Required element held as a free-form String, so its format is left for the receiver to
        // interpret.
        return this.paginationFactor;
    }

    /**
     * Sets the value of the paginationFactor property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getPaginationFactor()
     */
    public void setPaginationFactor( String value )
    {
        // Must be set before marshalling, since PaginationFactor is required; the String content
        // is not validated here.
        this.paginationFactor = value;
    }

    /**
     * Gets the value of the sortByColumn property.
     * 
     * @return
     *         possible object is {@link SortByColumnEnumType }
     *         
     * @see #setSortByColumn(SortByColumnEnumType)
     */
    public SortByColumnEnumType getSortByColumn()
    {
        // The schema default receiveTime applies only when the XML element is present but empty; a
        // field never set or an absent element stays null.
        return this.sortByColumn;
    }

    /**
     * Sets the value of the sortByColumn property.
     * 
     * @param value
     *        allowed object is {@link SortByColumnEnumType }
     *        
     * @see #getSortByColumn()
     */
    public void setSortByColumn( SortByColumnEnumType value )
    {
        // Required in the schema; leaving it null omits SortByColumn despite the receiveTime
        // default.
        this.sortByColumn = value;
    }

    /**
     * Gets the value of the sortAsc property.
     * 
     * @return
     *         possible object is boolean
     *         
     * @see #setSortAsc(boolean)
     */
    public boolean isSortAsc()
    {
        // The field is a primitive that starts as false in Java, so an omitted SortAsc reads as
        // false, not the schema default true.
        return this.sortAsc;
    }

    /**
     * Sets the value of the sortAsc property.
     * 
     * @param value
     *        allowed object is boolean
     *        
     * @see #isSortAsc()
     */
    public void setSortAsc( boolean value )
    {
        // A primitive is always marshalled, so SortAsc is written even when it was never set.
        this.sortAsc = value;
    }

}
