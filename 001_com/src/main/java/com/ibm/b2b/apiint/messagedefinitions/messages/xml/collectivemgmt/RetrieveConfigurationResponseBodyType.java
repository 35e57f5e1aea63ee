package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ConfigurationDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetrieveConfigurationResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveConfigurationResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationData" type="ConfigurationDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveConfigurationResponseBodyType", propOrder = { "configurationData" })
public class RetrieveConfigurationResponseBodyType {

  // ConfigurationData is optional, so a response can legitimately carry no configuration. A null
  // here does not by itself mean an error.
  @XmlElement(name = "ConfigurationData")
  protected ConfigurationDataType configurationData;

  /**
   * Gets the value of the configurationData property.
   * 
   * @return possible object is {@link ConfigurationDataType }
   * 
   */
  public ConfigurationDataType getConfigurationData() {
    // Null when the response holds no configuration data.
    return configurationData;
  }

  /**
   * Sets the value of the configurationData property.
   * 
   * @param value
   *          allowed object is {@link ConfigurationDataType }
   * 
   */
  public void setConfigurationData(ConfigurationDataType value) {
    this.configurationData = value;
  }

}
