package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="CheckKeyStoreContainsAliasesResponseBodyType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "CheckKeyStoreContainsAliasesResponse")
public class CheckKeyStoreContainsAliasesResponse
    extends XMessage
{

    // Required by the schema; JAXB alone does not stop it from being null.
    @XmlElement(name = "Body", required = true)
    protected CheckKeyStoreContainsAliasesResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link CheckKeyStoreContainsAliasesResponseBodyType }
     *     
     */
    public CheckKeyStoreContainsAliasesResponseBodyType getBody() {
        // Null is possible when Body was missing and validation is off.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckKeyStoreContainsAliasesResponseBodyType }
     *     
     */
    public void setBody(CheckKeyStoreContainsAliasesResponseBodyType value) {
        this.body = value;
    }

}
