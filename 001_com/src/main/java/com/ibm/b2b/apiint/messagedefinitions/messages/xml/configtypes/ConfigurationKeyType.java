package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;


/**
 * Key, Scope and Type are required; RID and Version are optional and stay null when absent from
 * input.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationKeyType", propOrder = {
    "key",
    "scope",
    "type",
    "rid",
    "version"
})
@XmlSeeAlso({
    // Registers the subclass so JAXB can bind ConfigurationType wherever this base type is
    // declared.
    ConfigurationType.class
})
public class ConfigurationKeyType {

    @XmlElement(name = "Key", required = true)
    protected String key;
    @XmlElement(name = "Scope", required = true)
    protected String scope;
    @XmlElement(name = "Type", required = true)
    protected String type;
    // The XML name RID maps to accessors getRID and setRID, while the field itself stays
    // lowercase.
    @XmlElement(name = "RID")
    protected String rid;
    // Boxed Long so an absent Version stays null instead of becoming 0.
    @XmlElement(name = "Version")
    protected Long version;

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScope(String value) {
        this.scope = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the rid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRID() {
        return rid;
    }

    /**
     * Sets the value of the rid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRID(String value) {
        this.rid = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setVersion(Long value) {
        this.version = value;
    }

}
