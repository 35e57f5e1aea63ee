package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetCertificates Request 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetCertificatesRequest")
public class GetCertificatesRequest
    extends XMessage
{

    // The Body element is required for this request. Field access binds this field directly.
    @XmlElement(name = "Body", required = true)
    protected GetCertificatesRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetCertificatesRequestBodyType }
     *     
     */
    public GetCertificatesRequestBodyType getBody() {
        // Can be null on an object built in code.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCertificatesRequestBodyType }
     *     
     */
    public void setBody(GetCertificatesRequestBodyType value) {
        // The caller must set a non-null body before sending.
        this.body = value;
    }

}
