package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Verify authentication certificate parameters.
 * 
 * <p>
 * Java class for verifyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="verifyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="UseEmbeddedCert" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/&gt;
 *         &lt;element name="CertAlias" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifyType", propOrder = {
    "useEmbeddedCert",
    "certAlias"
})
public class VerifyType {

    // The field name differs from the XML element name, so this annotation is what maps it to
    // "UseEmbeddedCert"; without it JAXB would look for "useEmbeddedCert".
    @XmlElement(name = "UseEmbeddedCert")
    protected Boolean useEmbeddedCert;
    // Optional in the schema, so this stays null when the element is absent.
    @XmlElement(name = "CertAlias")
    protected String certAlias;

    /**
     * Gets the value of the useEmbeddedCert property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isUseEmbeddedCert() {
        // Returns the wrapper Boolean, so an absent element gives null rather than false; callers
        // must check for null before unboxing.
        return useEmbeddedCert;
    }

    /**
     * Sets the value of the useEmbeddedCert property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setUseEmbeddedCert(Boolean value) {
        // Passing null leaves the element out when marshalling.
        this.useEmbeddedCert = value;
    }

    /**
     * Gets the value of the certAlias property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCertAlias() {
        return certAlias;
    }

    /**
     * Sets the value of the certAlias property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCertAlias(String value) {
        this.certAlias = value;
    }

}
