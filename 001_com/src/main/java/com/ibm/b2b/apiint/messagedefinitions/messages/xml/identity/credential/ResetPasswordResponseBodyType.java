package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResetPasswordResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ResetPasswordResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PasswordReset" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResetPasswordResponseBodyType", propOrder = {
        "passwordReset"
})
public class ResetPasswordResponseBodyType {

    // A primitive boolean, so a missing PasswordReset element reads as false, the same as an
    // explicit false.
    @XmlElement(name = "PasswordReset")
    protected boolean passwordReset;

    /**
     * Gets the value of the passwordReset property.
     * 
     */
    public boolean isPasswordReset() {
        return passwordReset;
    }

    /**
     * Sets the value of the passwordReset property.
     * 
     */
    public void setPasswordReset(boolean value) {
        this.passwordReset = value;
    }

}
