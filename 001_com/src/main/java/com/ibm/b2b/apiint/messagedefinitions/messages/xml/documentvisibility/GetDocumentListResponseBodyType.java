package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * body element of GetDocumentListResponse
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentListResponseBodyType", propOrder = {
    "documentCount",
    "documentList"
} )
public class GetDocumentListResponseBodyType
{

    /**
     * the amount of documents
     */
    @XmlElement( name = "DocumentCount", required = true )
    @XmlSchemaType( name = "nonNegativeInteger" )
    protected BigInteger documentCount;

    /**
     * the list of documents
     */
    @XmlElement( name = "DocumentList", required = true )
    protected DocumentListType documentList;

    /**
     * Gets the value of the documentCount property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     *         
     * @see #setDocumentCount(BigInteger)
     */
    public BigInteger getDocumentCount()
    {
        // The total count may be larger than the number of entries in the returned page, as the
        // request supports offsets.
        return this.documentCount;
    }

    /**
     * Sets the value of the documentCount property.
     * 
     * @param value
     *        allowed object is {@link BigInteger }
     *        
     * @see #getDocumentCount()
     */
    public void setDocumentCount( BigInteger value )
    {
        // Required nonNegativeInteger; a negative value is not rejected here.
        this.documentCount = value;
    }

    /**
     * Gets the value of the documentList property.
     * 
     * @return
     *         possible object is {@link DocumentListType }
     *         
     * @see #setDocumentList(DocumentListType)
     */
    public DocumentListType getDocumentList()
    {
        // May be null if the DocumentList element was missing, despite being marked required.
        return this.documentList;
    }

    /**
     * Sets the value of the documentList property.
     * 
     * @param value
     *        allowed object is {@link DocumentListType }
     *        
     * @see #getDocumentList()
     */
    public void setDocumentList( DocumentListType value )
    {
        // Required element; setting null drops DocumentList from the marshalled response.
        this.documentList = value;
    }

}
