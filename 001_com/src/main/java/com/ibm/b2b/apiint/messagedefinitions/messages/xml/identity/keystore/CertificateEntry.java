package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *           Represents a Cert file entry in the KeyStore.
 *           Support the following scenario: convert an X.509 certificate
 *           file to an entry in the KeyStore.
 *         
 * 
 * <p>Java class for CertificateEntry complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="CertificateEntry">
 *   &lt;complexContent>
 *     &lt;extension base="KeyStoreEntry">
 *       &lt;sequence>
 *         &lt;element name="Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="CertificateFailure" type="ErrorBodyType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateEntry", propOrder = {
    "certificate",
    "certificateFailure"
})
public class CertificateEntry
    extends KeyStoreEntry
{

    // Optional raw certificate bytes, base64 in XML; null when the element is absent.
    @XmlElement(name = "Certificate")
    protected byte[] certificate;
    // Repeatable failure list; it stays null until getCertificateFailure is first called.
    @XmlElement(name = "CertificateFailure")
    protected List<ErrorBodyType> certificateFailure;

    /**
     * Gets the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificate() {
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCertificate(byte[] value) {
        this.certificate = value;
    }

    /**
     * Gets the value of the certificateFailure property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the certificateFailure property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCertificateFailure().add(newItem);
     * </pre>
     * </p>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ErrorBodyType }
     * 
     * 
     */
    public List<ErrorBodyType> getCertificateFailure() {
        // Creating the list on first access keeps callers from a null check and lets them add
        // items straight into the entry.
        if (certificateFailure == null) {
            certificateFailure = new ArrayList<ErrorBodyType>();
        }
        return this.certificateFailure;
    }

}
