package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetCertificateInfo Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetCertificateInfoResponse")
public class GetCertificateInfoResponse
    extends XMessage
{

    // This response requires its Body element, unlike the optional Body in the alias and
    // certificates responses.
    @XmlElement(name = "Body", required = true)
    protected GetCertificateInfoResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetCertificateInfoResponseBodyType }
     *     
     */
    public GetCertificateInfoResponseBodyType getBody() {
        // Can be null on an object built in code.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCertificateInfoResponseBodyType }
     *     
     */
    public void setBody(GetCertificateInfoResponseBodyType value) {
        // The caller must set a non-null body before marshalling to satisfy the required element.
        this.body = value;
    }

}
