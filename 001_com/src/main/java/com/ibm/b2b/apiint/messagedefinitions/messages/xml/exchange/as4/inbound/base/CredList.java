package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for credList complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "credList", propOrder = {
    "credentialId"
})
public class CredList {

    // Required in the schema, yet the field stays null until read or filled; use the getter and
    // never the field directly.
    @XmlElement(name = "CredentialId", required = true)
    protected List<String> credentialId;

    /**
     * Gets the value of the credentialId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the credentialId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCredentialId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getCredentialId() {
        // Lazy creation means the getter never returns null; an absent list reads as empty and can
        // be filled in place.
        if (credentialId == null) {
            credentialId = new ArrayList<String>();
        }
        return this.credentialId;
    }

}
