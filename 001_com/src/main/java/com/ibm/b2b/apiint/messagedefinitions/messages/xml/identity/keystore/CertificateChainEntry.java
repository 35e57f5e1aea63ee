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
 *           Represents a certificate file entry in the KeyStore
 * 
 *           Support the following scenario: convert a p7b file
 *           to an entry in the KeyStore.
 *         
 * 
 * <p>Java class for CertificateChainEntry complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="CertificateChainEntry">
 *   &lt;complexContent>
 *     &lt;extension base="KeyStoreEntry">
 *       &lt;sequence>
 *         &lt;element name="CertificateChain" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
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
@XmlType(name = "CertificateChainEntry", propOrder = {
    "certificateChain",
    "certificateFailure"
})
public class CertificateChainEntry
    extends KeyStoreEntry
{

    // Optional, so null when absent; held as raw bytes and shared by reference with the caller.
    @XmlElement(name = "CertificateChain")
    protected byte[] certificateChain;
    // Left null until first read; the getter creates it lazily, so an entry with no failures
    // marshals with no CertificateFailure elements.
    @XmlElement(name = "CertificateFailure")
    protected List<ErrorBodyType> certificateFailure;

    /**
     * Gets the value of the certificateChain property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCertificateChain() {
        return certificateChain;
    }

    /**
     * Sets the value of the certificateChain property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCertificateChain(byte[] value) {
        this.certificateChain = value;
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
        // Lazy creation means the getter never returns null, and the returned list is the live
        // field, not a copy.
        if (certificateFailure == null) {
            certificateFailure = new ArrayList<ErrorBodyType>();
        }
        return this.certificateFailure;
    }

}
