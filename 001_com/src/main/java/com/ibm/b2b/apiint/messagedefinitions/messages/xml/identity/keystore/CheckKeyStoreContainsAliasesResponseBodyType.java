package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CheckKeyStoreContainsAliasesResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CheckKeyStoreContainsAliasesResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ContainsAliases" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckKeyStoreContainsAliasesResponseBodyType", propOrder = {
    "containsAliases"
})
public class CheckKeyStoreContainsAliasesResponseBodyType {

    // Optional Boolean: null means the answer was left out, which differs from false.
    @XmlElement(name = "ContainsAliases")
    protected Boolean containsAliases;

    /**
     * Gets the value of the containsAliases property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isContainsAliases() {
        // Returns null when ContainsAliases was absent; unboxing it directly can throw a
        // NullPointerException.
        return containsAliases;
    }

    /**
     * Sets the value of the containsAliases property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setContainsAliases(Boolean value) {
        this.containsAliases = value;
    }

}
