package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ConfigurationDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CreateConfigurationBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CreateConfigurationBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationData" type="ConfigurationDataType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateConfigurationBodyType", propOrder = {
    "configurationData"
})
public class CreateConfigurationBodyType {

    // The single required element; a null value marshals without it.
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
        // Returns the held object itself, so changes to it affect this body.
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
