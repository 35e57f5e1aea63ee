package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ConfigurationTypeEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for GetConfigurationList message
 * 
 * <p>Java class for GetConfigurationListRequestBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetConfigurationListRequestBodyType", propOrder = {
    "configurationType",
    "namesAndIdsOnly"
})
public class GetConfigurationListRequestBodyType {

    // Omitted from the XML when null, so a request may leave the configuration type unset.
    @XmlElement(name = "ConfigurationType")
    protected ConfigurationTypeEnum configurationType;
    // A primitive, so an absent element and an explicit false both read as false; the defaultValue
    // only affects unmarshalling of an empty element.
    @XmlElement(name = "NamesAndIdsOnly", defaultValue = "false")
    protected boolean namesAndIdsOnly;

    /**
     * Gets the value of the configurationType property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationTypeEnum }
     *     
     */
    public ConfigurationTypeEnum getConfigurationType() {
        // May be null when the request named no configuration type.
        return configurationType;
    }

    /**
     * Sets the value of the configurationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurationTypeEnum }
     *     
     */
    public void setConfigurationType(ConfigurationTypeEnum value) {
        this.configurationType = value;
    }

    /**
     * Gets the value of the namesAndIdsOnly property.
     * 
     */
    public boolean isNamesAndIdsOnly() {
        return namesAndIdsOnly;
    }

    /**
     * Sets the value of the namesAndIdsOnly property.
     * 
     */
    public void setNamesAndIdsOnly(boolean value) {
        // Always marshalled, since a primitive cannot be absent.
        this.namesAndIdsOnly = value;
    }

}
