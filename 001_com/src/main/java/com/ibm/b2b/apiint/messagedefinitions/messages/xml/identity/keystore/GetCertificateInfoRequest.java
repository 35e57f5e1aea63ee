package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetCertificateInfo Request
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetCertificateInfoRequest")
public class GetCertificateInfoRequest
    extends XMessage
{

    // The Body element is required for this request. Field access binds this field directly,
    // without using the accessors.
    @XmlElement(name = "Body", required = true)
    protected GetCertificateInfoRequestBodyType body;

    /**
     * Get the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetCertificateInfoRequestBodyType }
     *     
     */
    public GetCertificateInfoRequestBodyType getBody() {
        // Can be null on an object built in code, since the required rule is not enforced outside
        // validation.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCertificateInfoRequestBodyType }
     *     
     */
    public void setBody(GetCertificateInfoRequestBodyType value) {
        // The caller must supply a non-null body before the request is marshalled.
        this.body = value;
    }

}
