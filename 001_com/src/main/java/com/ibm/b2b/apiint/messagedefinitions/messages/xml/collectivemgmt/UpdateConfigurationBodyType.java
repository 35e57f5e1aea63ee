package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ConfigurationDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Field access binding with a single ConfigurationData child, so renaming the field requires
 * updating propOrder to match.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateConfigurationBodyType", propOrder = {
    "configurationData"
})
public class UpdateConfigurationBodyType {

    // Not enforced on unmarshal; an input lacking ConfigurationData yields null here rather than a
    // failure.
    @XmlElement(name = "ConfigurationData", required = true)
    protected ConfigurationDataType configurationData;

    /**
     * Gets the value of the configurationData property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationDataType }
     *     
     */
    public ConfigurationDataType getConfigurationData() {
        return configurationData;
    }

    /**
     * Sets the value of the configurationData property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationDataType }
     *     
     */
    public void setConfigurationData(ConfigurationDataType value) {
        this.configurationData = value;
    }

}
