package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentDetailType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * body element of GetDocumentDetailResponse
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDocumentDetailResponseBodyType", propOrder = {
    "documentDetail"
} )
public class GetDocumentDetailResponseBodyType
{

    /**
     * detail information about the requested document
     */
    @XmlElement( name = "DocumentDetail", required = true )
    protected DocumentDetailType documentDetail;

    /**
     * Gets the value of the documentDetail property.
     * 
     * @return
     *         possible object is {@link DocumentDetailType }
     *         
     * @see #setDocumentDetail(DocumentDetailType)
     */
    public DocumentDetailType getDocumentDetail()
    {
        // May be null when the DocumentDetail element was absent, since required is not enforced
        // when unmarshalling.
        return this.documentDetail;
    }

    /**
     * Sets the value of the documentDetail property.
     * 
     * @param value
     *        allowed object is {@link DocumentDetailType }
     *        
     * @see #getDocumentDetail()
     */
    public void setDocumentDetail( DocumentDetailType value )
    {
        // The single required child of this body; setting null drops the DocumentDetail element
        // from the output.
        this.documentDetail = value;
    }

}
