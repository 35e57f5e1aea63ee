package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetAliasForCertificate Request 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetAliasForCertificateRequest")
public class GetAliasForCertificateRequest
    extends XMessage
{

    // The Body element is required for this request, unlike the optional Body of the alias
    // response. Field access means JAXB binds this field directly.
    @XmlElement(name = "Body", required = true)
    protected GetAliasForCertificateRequestBodyType body;

    /**
     * Get the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetAliasForCertificateRequestBodyType }
     *     
     */
    public GetAliasForCertificateRequestBodyType getBody() {
        // Can still be null on an object built in code, because required is enforced only by
        // schema validation.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetAliasForCertificateRequestBodyType }
     *     
     */
    public void setBody(GetAliasForCertificateRequestBodyType value) {
        // The caller must set a non-null body before sending, or the marshalled request lacks its
        // required Body element.
        this.body = value;
    }

}
