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
@XmlRootElement( name = "GetDocumentDetailResponse" )
public class GetDocumentDetailResponse
    extends XMessage
{

    /**
     * body of the GetDocumentDetailResponse
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentDetailResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentDetailResponseBodyType }
     *         
     * @see #setBody(GetDocumentDetailResponseBodyType)
     */
    public GetDocumentDetailResponseBodyType getBody()
    {
        // Returns null if the response XML held no Body element; callers should check before
        // reading the document detail.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentDetailResponseBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentDetailResponseBodyType value )
    {
        // Body is required in the schema; leaving it null produces a response with no Body element
        // at all.
        this.body = value;
    }

}
