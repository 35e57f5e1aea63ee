package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetAliasForCertificate Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetAliasForCertificateResponse")
public class GetAliasForCertificateResponse
    extends XMessage
{

    // The Body element is optional, so the response may carry no body and this field can be null
    // after unmarshalling.
    @XmlElement(name = "Body")
    protected GetAliasForCertificateResponseBodyType body;

    /**
     * Get the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetAliasForCertificateResponseBodyType }
     *     
     */
    public GetAliasForCertificateResponseBodyType getBody() {
        // Returns null when the response had no Body element, so callers must check before reading
        // the alias.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetAliasForCertificateResponseBodyType }
     */
    public void setBody(GetAliasForCertificateResponseBodyType value) {
        // Setting null omits the Body element from the marshalled response.
        this.body = value;
    }

}
