/*
 * Holds the confidentiality part of an AS2 policy. When the optional enableEncryption element is
 * present, it names one EncryptAlgWithStrength value; when it is absent, the field stays null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfidentialityType", propOrder = {
    "enableEncryption"
})
public class ConfidentialityType {

    // There is no @XmlElement here, so the element takes the field name and is optional in the
    // schema; null means no encryption element was given.
    protected EnableEncryption enableEncryption;


    public EnableEncryption getEnableEncryption() {
        return enableEncryption;
    }


    public void setEnableEncryption(EnableEncryption value) {
        this.enableEncryption = value;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "encryptAlgWithStrength"
    })
    public static class EnableEncryption {

        @XmlElement(required = true)
        protected EncryptAlgWithStrength encryptAlgWithStrength;


        public EncryptAlgWithStrength getEncryptAlgWithStrength() {
            return encryptAlgWithStrength;
        }


        public void setEncryptAlgWithStrength(EncryptAlgWithStrength value) {
            this.encryptAlgWithStrength = value;
        }

    }

}
