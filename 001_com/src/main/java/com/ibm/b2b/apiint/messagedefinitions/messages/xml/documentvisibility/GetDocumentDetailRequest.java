package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for retrieving the details for a document
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "body"
} )
@XmlRootElement( name = "GetDocumentDetailRequest" )
public class GetDocumentDetailRequest
    extends ReqXMessage
{

    /**
     * body of the GetDocumentDetailRequest
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentDetailRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentDetailRequestBodyType }
     *         
     * @see #setBody(GetDocumentDetailRequestBodyType)
     */
    public GetDocumentDetailRequestBodyType getBody()
    {
        // Body is the only element of this root; a null body marshals a GetDocumentDetailRequest
        // with no Body even though the schema requires one.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentDetailRequestBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentDetailRequestBodyType value )
    {
        // The document id to look up lives inside the body, so a request is usable only after this
        // is set with a populated body.
        this.body = value;
    }

}
