package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetrieveConfigurationRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveConfigurationRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ConfigurationId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveConfigurationRequestBodyType", propOrder = { "configurationName", "configurationId" })
public class RetrieveConfigurationRequestBodyType {

  // Both lookup keys are optional, and nothing here requires that at least one is present. A
  // request with neither still marshals as an empty Body.
  @XmlElement(name = "ConfigurationName")
  protected String configurationName;
  // The element name is ConfigurationId, with a lowercase d, unlike MemberID in
  // RegisterMemberStatusBodyType. The name must match exactly for the element to bind.
  @XmlElement(name = "ConfigurationId")
  protected String configurationId;

  /**
   * Gets the value of the configurationName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getConfigurationName() {
    return configurationName;
  }

  /**
   * Sets the value of the configurationName property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setConfigurationName(String value) {
    this.configurationName = value;
  }

  /**
   * Gets the value of the configurationId property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getConfigurationId() {
    // Null when ConfigurationId was not sent. Callers must handle both keys being null.
    return configurationId;
  }

  /**
   * Sets the value of the configurationId property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setConfigurationId(String value) {
    this.configurationId = value;
  }

}
