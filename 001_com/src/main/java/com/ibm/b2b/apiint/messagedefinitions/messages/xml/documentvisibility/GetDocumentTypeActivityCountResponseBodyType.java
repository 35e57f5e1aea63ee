package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentTypeActivityListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body of GetDocumentTypeActivityCountResponse
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentTypeActivityCountResponseBodyType", propOrder = {
    "dataKey",
    "documentTypeActivityList"
} )
public class GetDocumentTypeActivityCountResponseBodyType
{

    /**
     * the dataKey
     */
    @XmlElement( name = "DataKey" )
    protected String dataKey;

    /**
     * Lists document type counts per trading partner
     */
    @XmlElement( name = "DocumentTypeActivityList", required = true )
    protected DocumentTypeActivityListType documentTypeActivityList;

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
        // Optional in the response body; may be null even when the activity list is present.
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
        // Null leaves DataKey out of the marshalled XML.
        this.dataKey = value;
    }

    /**
     * Gets the value of the documentTypeActivityList property.
     * 
     * @return
     *         possible object is {@link DocumentTypeActivityListType }
     *         
     * @see #setDocumentTypeActivityList(DocumentTypeActivityListType)
     */
    public DocumentTypeActivityListType getDocumentTypeActivityList()
    {
        // May be null if the required DocumentTypeActivityList element was missing from the input.
        return this.documentTypeActivityList;
    }

    /**
     * Sets the value of the documentTypeActivityList property.
     * 
     * @param value
     *        allowed object is {@link DocumentTypeActivityListType }
     *        
     * @see #getDocumentTypeActivityList()
     */
    public void setDocumentTypeActivityList( DocumentTypeActivityListType value )
    {
        // Required element; a null value drops it from the output.
        this.documentTypeActivityList = value;
    }

}
