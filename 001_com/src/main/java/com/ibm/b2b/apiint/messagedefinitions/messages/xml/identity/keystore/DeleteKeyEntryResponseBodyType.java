package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteKeyEntryResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeleteKeyEntryResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="isKeyDeleted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Alias" type="ObjectAliasPattern" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteKeyEntryResponseBodyType", propOrder = {
    "isKeyDeleted",
    "alias"
})
public class DeleteKeyEntryResponseBodyType {

    // Primitive boolean: an absent isKeyDeleted element unmarshals as false, and false is always
    // written on marshal.
    protected boolean isKeyDeleted;
    // Optional; null when the response leaves the alias out.
    @XmlElement(name = "Alias")
    protected String alias;

    /**
     * Gets the value of the isKeyDeleted property.
     * 
     */
    public boolean isIsKeyDeleted() {
        // A false here cannot show whether the element was false or missing.
        return isKeyDeleted;
    }

    /**
     * Sets the value of the isKeyDeleted property.
     * 
     */
    public void setIsKeyDeleted(boolean value) {
        this.isKeyDeleted = value;
    }

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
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
        this.alias = value;
    }

}
