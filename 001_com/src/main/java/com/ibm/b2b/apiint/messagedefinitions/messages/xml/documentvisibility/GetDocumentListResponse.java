package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "body"
} )
@XmlRootElement( name = "GetDocumentListResponse" )
public class GetDocumentListResponse
    extends XMessage
{

    /**
     * body of the GetDocumentListResponse
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentListResponseBodyType }
     *         
     * @see #setBody(GetDocumentListResponseBodyType)
     */
    public GetDocumentListResponseBodyType getBody()
    {
        // Returns null when no Body element was present, even though the schema requires one.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentListResponseBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentListResponseBodyType value )
    {
        // The count and the document list are both carried by this body; a null body marshals
        // neither.
        this.body = value;
    }

}
