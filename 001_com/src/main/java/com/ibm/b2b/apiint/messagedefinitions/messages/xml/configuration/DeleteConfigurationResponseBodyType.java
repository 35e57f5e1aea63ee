package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.ConfigurationKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeleteConfigurationResponseBodyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteConfigurationResponseBodyType", propOrder = { "configurationKey", "status" })
public class DeleteConfigurationResponseBodyType
{

    // Key precedes Status in the element order.
    @XmlElement(name = "ConfigurationKey", required = true)
    protected ConfigurationKeyType configurationKey;
    // Primitive, so an absent Status unmarshals as false.
    @XmlElement(name = "Status")
    protected boolean status;

    /**
     * Gets the value of the configurationKey property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationKeyType }
     *
     */
    public ConfigurationKeyType getConfigurationKey() {
        // Null when the key element was missing.
        return configurationKey;
    }

    /**
     * Sets the value of the configurationKey property.
     *
     * @param value
     *     allowed object is
     *     {@link ConfigurationKeyType }
     *
     */
    public void setConfigurationKey(ConfigurationKeyType value) {
        this.configurationKey = value;
    }

    /**
     * Gets the value of the status property.
     *
     */
    public boolean isStatus() {
        // Absent and false cannot be told apart.
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     */
    public void setStatus(boolean value) {
        // Always marshalled, even when false.
        this.status = value;
    }

}
