package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListCertificatesExpiryResponseBodyType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ListCertificatesExpiryResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CertificateList" type="CertificateMeta" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListCertificatesExpiryResponseBodyType", propOrder = {
    "certificateList"
})
public class ListCertificatesExpiryResponseBodyType {

    // Each certificate is written as a repeated CertificateList element, with no wrapping list
    // element.
    @XmlElement(name = "CertificateList")
    protected List<CertificateMeta> certificateList;

    /**
     * Gets the value of the certificateList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the certificateList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCertificateList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CertificateMeta }
     * 
     * 
     * @return
     *     The value of the certificateList property.
     */
    public List<CertificateMeta> getCertificateList() {
        // Created lazily, so the getter never returns null. An empty list marshals as no
        // CertificateList elements at all.
        if (certificateList == null) {
            certificateList = new ArrayList<CertificateMeta>();
        }
        // Returns the live list, so adding to it changes this object.
        return this.certificateList;
    }

}
