package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for retrieving a list of documents
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "body"
} )
@XmlRootElement( name = "GetDocumentListRequest" )
public class GetDocumentListRequest
    extends ReqXMessage
{

    /**
     * body of the GetDocumentListRequest
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentListRequestBodyType }
     *         
     * @see #setBody(GetDocumentListRequestBodyType)
     */
    public GetDocumentListRequestBodyType getBody()
    {
        // A null body means none of the list filters or paging fields are available to the caller.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentListRequestBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentListRequestBodyType value )
    {
        // All filter, paging and sort settings travel inside this body, so it must be set before
        // the request is marshalled.
        this.body = value;
    }

}
