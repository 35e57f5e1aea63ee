package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetKeyStoreEntryRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetKeyStoreEntryRequestBodyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Alias" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Type" type="KeyStoreEntryType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetKeyStoreEntryRequestBodyType", propOrder = {
    "alias",
    "type"
})
public class GetKeyStoreEntryRequestBodyType {

    // Alias is the only required element. JAXB does not enforce required on marshal without a
    // schema, so a null alias is written out as a missing Alias element.
    @XmlElement(name = "Alias", required = true)
    protected String alias;
    // Type may be absent (minOccurs 0). A null here means no Type element is written, and the
    // receiver decides what an unspecified type means.
    @XmlElement(name = "Type")
    protected KeyStoreEntryType type;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        // Returns null when the incoming document had no Alias element.
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link KeyStoreEntryType }
     *     
     */
    public KeyStoreEntryType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link KeyStoreEntryType }
     *     
     */
    public void setType(KeyStoreEntryType value) {
        // Passing null drops the Type element from the marshalled XML.
        this.type = value;
    }

}
