package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Certificates complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Certificates", propOrder = { "certificate" })
public class Certificates {

    // No @XmlElement, so the element name defaults to "certificate" under FIELD access.
    protected List<Certificate> certificate;

    /**
     * Gets the value of the certificate property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the object. This is why there is not a <CODE>set</CODE> method for the certificate property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCertificate().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Certificate }
     *
     *
     */
    public List<Certificate> getCertificate() {
        // Created on first call, so the getter never returns null. Add items through the returned
        // list, since there is no setter.
        if (certificate == null) {
            certificate = new ArrayList<Certificate>();
        }
        return this.certificate;
    }

}
