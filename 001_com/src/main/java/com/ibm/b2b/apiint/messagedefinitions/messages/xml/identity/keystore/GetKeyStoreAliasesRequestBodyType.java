package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetKeyStoreAliasesRequestBodyType complex type.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetKeyStoreAliasesRequestBodyType", propOrder = {
    "type"
})
public class GetKeyStoreAliasesRequestBodyType {

    // The Type element is required; it selects which kind of keystore entry the aliases are listed
    // for.
    @XmlElement(name = "Type", required = true)
    protected KeyStoreEntryType type;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link KeyStoreEntryType }
     *     
     */
    public KeyStoreEntryType getType() {
        // May be null if the type was never set.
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
        // Must be set before marshalling so that the required Type element is written.
        this.type = value;
    }

}
