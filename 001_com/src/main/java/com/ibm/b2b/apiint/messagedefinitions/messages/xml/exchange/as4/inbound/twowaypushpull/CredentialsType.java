package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CredentialsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialsType", propOrder = {
    "credentialIds"
})
public class CredentialsType {

    // Each list entry becomes one repeated CredentialIds element. An empty list writes no
    // elements, even though the schema marks them required.
    @XmlElement(name = "CredentialIds", required = true)
    protected List<String> credentialIds;

    /**
     * Gets the value of the credentialIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the credentialIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getCredentialIds().add(newItem);
     * </pre>
     * 
     * @return
     *     returns a reference to the live list
     * 
     */
    public List<String> getCredentialIds() {
        // Created lazily so callers never receive null. This also means an absent element and an
        // empty list cannot be told apart after reading.
        if (credentialIds == null) {
            credentialIds = new ArrayList<String>();
        }
        // Returns the live list; changes made through it are marshalled, and it is the only way to
        // set the values.
        return this.credentialIds;
    }

}
