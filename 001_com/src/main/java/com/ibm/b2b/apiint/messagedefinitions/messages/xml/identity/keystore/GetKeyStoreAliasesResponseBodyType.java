package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetKeyStoreAliasesResponseBodyType complex type.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetKeyStoreAliasesResponseBodyType", propOrder = {
    "type",
    "alias"
})
public class GetKeyStoreAliasesResponseBodyType {

    // Type is required and is written before the repeated Alias elements, following propOrder.
    @XmlElement(name = "Type", required = true)
    protected KeyStoreEntryType type;
    // The Alias list is optional and repeated, so zero aliases is valid. It has no setter and is
    // filled through the getter.
    @XmlElement(name = "Alias")
    protected List<String> alias;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link KeyStoreEntryType }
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

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public List<String> getAlias() {
        // The list is created lazily, so the getter never returns null, even when no aliases were
        // received.
        if (alias == null) {
            alias = new ArrayList<String>();
        }
        // Returns the live list; adding to it adds Alias elements to the output.
        return this.alias;
    }

}
