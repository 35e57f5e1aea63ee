package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Get the list of configured document types
 * <p>
 * XSD type definitions.
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "body"
} )
@XmlRootElement( name = "GetDocumentTypeListRequest" )
public class GetDocumentTypeListRequest
    extends ReqXMessage
{

    /**
     * data payload
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentTypeListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentTypeListRequestBodyType }
     *         
     * @see #setBody(GetDocumentTypeListRequestBodyType)
     */
    public GetDocumentTypeListRequestBodyType getBody()
    {
        // Returns null if no Body element was sent; the partner and standard it carries are both
        // required.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentTypeListRequestBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentTypeListRequestBodyType value )
    {
        // The body must be set, as it holds the required trading partner and standard.
        this.body = value;
    }

}
