package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CredentialStateChangeResponseBodyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="CredentialStateChangeResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="stateChangeSuccess" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialStateChangeResponseBodyType", propOrder = { "stateChangeSuccess" })
public class CredentialStateChangeResponseBodyType {

    // This field has no @XmlElement, so its element name is the field name, stateChangeSuccess. It
    // is a primitive, so a missing element reads as false.
    protected boolean stateChangeSuccess;

    /**
     * Gets the value of the stateChangeSuccess property.
     *
     */
    public boolean isStateChangeSuccess() {
        // Returns false both on an explicit false and on a missing element.
        return this.stateChangeSuccess;
    }

    /**
     * Sets the value of the stateChangeSuccess property.
     *
     */
    public void setStateChangeSuccess(final boolean value) {
        this.stateChangeSuccess = value;
    }

}
