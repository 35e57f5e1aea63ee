package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for GetAliasForCertificateResponseBodyType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAliasForCertificateResponseBodyType", propOrder = {
    "alias"
})
public class GetAliasForCertificateResponseBodyType {

    // The Alias element is required by the schema, but a null value is only caught when validation
    // is on.
    @XmlElement(name = "Alias", required = true)
    protected String alias;

    /**
     * Get the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        // May be null on an object built in code that never had the alias set.
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        // The caller should set this before marshalling so that the required Alias element is
        // written.
        this.alias = value;
    }

}
