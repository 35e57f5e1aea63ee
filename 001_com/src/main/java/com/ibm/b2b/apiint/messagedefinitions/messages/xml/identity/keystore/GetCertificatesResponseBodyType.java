/*
 * Holds the body of a certificates response: a list of certificate entries written as repeated
 * CertificateEntry elements, read and filled through field access.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetCertificatesResponseBodyType complex type.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificatesResponseBodyType", propOrder = {
    "certificateEntry"
})
public class GetCertificatesResponseBodyType {

    // There is no setter, so callers fill this list through the getter.
    @XmlElement(name = "CertificateEntry", required = true)
    protected List<CertificateEntryType> certificateEntry;

    /**
     * Gets the value of the certificateEntry property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateEntryType }
     *     
     */
    public List<CertificateEntryType> getCertificateEntry() {
        // The list is created on first access, so the getter never returns null, even when no
        // entries were read.
        if (certificateEntry == null) {
            certificateEntry = new ArrayList<CertificateEntryType>();
        }
        // The field itself is returned, so changes to it change this body.
        return this.certificateEntry;
    }

}
