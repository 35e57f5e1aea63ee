package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Get document statistics per tp per document type
 * <p>
 * XSD type definitions. Return type: {@link GetDocumentTypeActivityCountResponse}
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "body"
} )
@XmlRootElement( name = "GetDocumentTypeActivityCountRequest" )
public class GetDocumentTypeActivityCountRequest
    extends ReqXMessage
{

    /**
     * data payload
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentTypeActivityCountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentTypeActivityCountRequestBodyType }
     *         
     * @see #setBody(GetDocumentTypeActivityCountRequestBodyType)
     */
    public GetDocumentTypeActivityCountRequestBodyType getBody()
    {
        // The date range and top-N sizes are all inside this body; a null body carries none of
        // them.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentTypeActivityCountRequestBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentTypeActivityCountRequestBodyType value )
    {
        // The matching response is GetDocumentTypeActivityCountResponse; the body must be set
        // before sending.
        this.body = value;
    }

}
