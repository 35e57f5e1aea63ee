package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetCertificateInfoResponseBodyType complex type.
 * 
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateInfoResponseBodyType", propOrder = {
    "alias",
    "id"
})
public class GetCertificateInfoResponseBodyType {

    // Alias and Id are both required and are written in the order given by propOrder, alias first.
    @XmlElement(name = "Alias", required = true)
    protected String alias;
    // Id is required alongside Alias; a null value is caught only when schema validation is
    // enabled.
    @XmlElement(name = "Id", required = true)
    protected String id;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        // May be null if the alias was never set.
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
        // Must be set before marshalling so that the required Alias element is present.
        this.alias = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        // May be null if the id was never set.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        // Must be set before marshalling so that the required Id element is present.
        this.id = value;
    }

}
