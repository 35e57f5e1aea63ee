package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class is used to ask the Key Store for a given list of aliases, whether
 * these aliases are truly existing in the Key Store. The answer is boolean.
 * 
 * <p>Java class for anonymous complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="CheckKeyStoreContainsAliasesRequestBodyType"/>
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
@XmlRootElement(name = "CheckKeyStoreContainsAliasesRequest")
public class CheckKeyStoreContainsAliasesRequest
    extends XMessage
{

    // Required message body; without schema validation a request missing Body unmarshals with body
    // null.
    @XmlElement(name = "Body", required = true)
    protected CheckKeyStoreContainsAliasesRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link CheckKeyStoreContainsAliasesRequestBodyType }
     *     
     */
    public CheckKeyStoreContainsAliasesRequestBodyType getBody() {
        // May be null if the incoming document had no Body element, so callers should check before
        // use.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckKeyStoreContainsAliasesRequestBodyType }
     *     
     */
    public void setBody(CheckKeyStoreContainsAliasesRequestBodyType value) {
        this.body = value;
    }

}
