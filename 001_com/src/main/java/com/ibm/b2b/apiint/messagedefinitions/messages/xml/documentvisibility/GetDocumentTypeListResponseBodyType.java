package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentTypeListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body of GetDocumentTypeListResponse
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentTypeListResponseBodyType", propOrder = {
    "documentTypeList"
} )
public class GetDocumentTypeListResponseBodyType
{

    /**
     * documents types which are configured
     */
    @XmlElement( name = "DocumentTypeList", required = true )
    protected DocumentTypeListType documentTypeList;

    /**
     * Gets the value of the documentTypeList property.
     * 
     * @return
     *         possible object is {@link DocumentTypeListType }
     *         
     * @see #setDocumentTypeList(DocumentTypeListType)
     */
    public DocumentTypeListType getDocumentTypeList()
    {
        // May be null when the required DocumentTypeList element was absent.
        return this.documentTypeList;
    }

    /**
     * Sets the value of the documentTypeList property.
     * 
     * @param value
     *        allowed object is {@link DocumentTypeListType }
     *        
     * @see #getDocumentTypeList()
     */
    public void setDocumentTypeList( DocumentTypeListType value )
    {
        // The only child of this body; null drops DocumentTypeList from the marshalled XML.
        this.documentTypeList = value;
    }

}
