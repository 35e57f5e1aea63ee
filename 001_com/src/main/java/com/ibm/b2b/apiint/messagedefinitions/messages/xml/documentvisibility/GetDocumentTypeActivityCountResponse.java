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
@XmlRootElement( name = "GetDocumentTypeActivityCountResponse" )
public class GetDocumentTypeActivityCountResponse
    extends XMessage
{

    /**
     * data payload
     */
    @XmlElement( name = "Body", required = true )
    protected GetDocumentTypeActivityCountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is {@link GetDocumentTypeActivityCountResponseBodyType }
     *         
     * @see #setBody(GetDocumentTypeActivityCountResponseBodyType)
     */
    public GetDocumentTypeActivityCountResponseBodyType getBody()
    {
        // Returns null if the response had no Body element.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *        allowed object is {@link GetDocumentTypeActivityCountResponseBodyType }
     *        
     * @see #getBody()
     */
    public void setBody( GetDocumentTypeActivityCountResponseBodyType value )
    {
        // Body is required; a null body marshals a response with no data.
        this.body = value;
    }

}
