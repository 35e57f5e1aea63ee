package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body element or request of GetDocumentDetail
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentDetailRequestBodyType", propOrder = {
    "documentId"
} )
public class GetDocumentDetailRequestBodyType
{

    /**
     * the document id for the requested document
     */
    // NOTE: mandatory
    @XmlElement( name = "DocumentId", required = true )
    protected String documentId;

    /**
     * Gets the value of the documentId property.
     * 
     * @return
     *         possible object is {@link String }
     *         
     * @see #setDocumentId(String)
     */
    public String getDocumentId()
    {
        // Null when the incoming XML had no DocumentId element, despite the element being marked
        // required.
        return this.documentId;
    }

    /**
     * Sets the value of the documentId property.
     * 
     * @param value
     *        allowed object is {@link String }
     *        
     * @see #getDocumentId()
     */
    public void setDocumentId( String value )
    {
        // The binding does not enforce the required flag, so a null or empty id here is passed on
        // unchecked.
        this.documentId = value;
    }

}
