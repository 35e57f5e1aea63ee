package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The boolean is the element text and passwordType is an attribute on the same element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsernameTokenAuthenticationType", propOrder = {
    "value"
})
public class UsernameTokenAuthenticationType {

    // A primitive boolean, so missing text reads as false and cannot be told apart from an
    // explicit false.
    @XmlValue
    protected boolean value;
    // Optional attribute; null when absent.
    @XmlAttribute(name = "passwordType")
    protected PasswordTypeEnum passwordType;

    /**
     * Gets the value of the value property.
     *
     */
    public boolean isValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     */
    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Gets the value of the passwordType property.
     *
     * @return
     *     possible object is
     *     {@link PasswordTypeEnum }
     */
    public PasswordTypeEnum getPasswordType() {
        return passwordType;
    }

    /**
     * Sets the value of the passwordType property.
     *
     * @param value
     *     allowed object is
     *     {@link PasswordTypeEnum }
     */
    public void setPasswordType(PasswordTypeEnum value) {
        this.passwordType = value;
    }

}
