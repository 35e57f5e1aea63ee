package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetCertificateResponseBodyType complex type.
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateResponseBodyType", propOrder = {
    "certificate"
})
public class GetCertificateResponseBodyType {

    // The Certificate element is optional, so a response can carry a body with no certificate in
    // it.
    @XmlElement(name = "Certificate")
    protected Certificate certificate;

    /**
     * Get the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     {@link Certificate }
     *     
     */
    public Certificate getCertificate() {
        // Returns null when the certificate is absent, so callers must check before using it.
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Certificate }
     *
     */
    public void setCertificate(Certificate value) {
        // Setting null omits the Certificate element from the output.
        this.certificate = value;
    }

}
