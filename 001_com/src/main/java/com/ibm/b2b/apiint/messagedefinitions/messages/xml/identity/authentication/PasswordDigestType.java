package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PasswordDigestType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="PasswordDigestType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}DigestValue"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}Nonce" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}Created" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordDigestType", propOrder = { "digestValue","nonce","created" })
public class PasswordDigestType {

    // required=true marks DigestValue as mandatory in the schema. Plain JAXB unmarshalling does
    // not enforce it, so this field can still be null unless schema validation is switched on.
    @XmlElement(name = "DigestValue", required = true)
    protected byte[] digestValue;

    // JAXB maps byte[] to xs:base64Binary by default, so the bytes are base64-encoded on output
    // and decoded on input.
    @XmlElement(name = "Nonce")
    protected byte[] nonce;

    // Created is kept as the raw lexical string and is not parsed into a date. Any format checking
    // is left to the caller.
    @XmlElement(name = "Created")
    protected String created;

    /**
     * Gets the value of the digestValue property.
     *
     * @return possible object is byte[]
     */
    public byte[] getDigestValue() {
        // The stored array is returned as is, so changes made by the caller show up in this
        // object.
        return this.digestValue;
    }

    /**
     * Sets the value of the digestValue property.
     *
     * @param value
     *            allowed object is byte[]
     */
    public void setDigestValue(final byte[] value) {
        // The array reference is stored without a copy. Later changes the caller makes to the
        // array are marshalled.
        this.digestValue = value;
    }

    /**
     * Gets the value of the nonce property.
     *
     * @return possible object is byte[]
     */
    public byte[] getNonce() {
        return this.nonce;
    }

    /**
     * Sets the value of the nonce property.
     *
     * @param value
     *            allowed object is byte[]
     */
    public void setNonce(final byte[] value) {
        this.nonce = value;
    }

    /**
     * Gets the value of the created property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCreated() {
        return this.created;
    }

    /**
     * Sets the value of the created property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCreated(final String value) {
        this.created = value;
    }

}
