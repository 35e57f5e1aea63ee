package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationDataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigurationDataType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ConfigurationId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ConfigurationVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ConfigurationName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="ConfigurationType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}ConfigurationTypeEnum"/&gt;
 *         &lt;element name="Parameters" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}ConfigurationParameterType" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationDataType", propOrder = {
    "configurationId",
    "configurationVersion",
    "configurationName",
    "configurationType",
    "parameters"
})
public class ConfigurationDataType {

    // Optional in the schema, so this stays null when the element is absent.
    @XmlElement(name = "ConfigurationId")
    protected String configurationId;
    @XmlElement(name = "ConfigurationVersion")
    protected String configurationVersion;
    // Required in the schema, but this class never checks it, so it can be null until it is set.
    @XmlElement(name = "ConfigurationName", required = true)
    protected String configurationName;
    @XmlElement(name = "ConfigurationType", required = true)
    protected ConfigurationTypeEnum configurationType;
    // At least one Parameters element is expected on the wire; an empty list from the getter still
    // marshals with no Parameters at all.
    @XmlElement(name = "Parameters", required = true)
    protected List<ConfigurationParameterType> parameters;

    /**
     * Gets the value of the configurationId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigurationId() {
        return configurationId;
    }

    /**
     * Sets the value of the configurationId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigurationId(String value) {
        this.configurationId = value;
    }

    /**
     * Gets the value of the configurationVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigurationVersion() {
        return configurationVersion;
    }

    /**
     * Sets the value of the configurationVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigurationVersion(String value) {
        this.configurationVersion = value;
    }

    /**
     * Gets the value of the configurationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigurationName() {
        return configurationName;
    }

    /**
     * Sets the value of the configurationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigurationName(String value) {
        this.configurationName = value;
    }

    /**
     * Gets the value of the configurationType property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurationTypeEnum }
     *     
     */
    public ConfigurationTypeEnum getConfigurationType() {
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
     * Gets the value of the parameters property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameters property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ConfigurationParameterType }
     * 
     * 
     */
    public List<ConfigurationParameterType> getParameters() {
        // Created on first access; the returned list is live, so adding to it changes what is
        // marshalled.
        if (parameters == null) {
            parameters = new ArrayList<ConfigurationParameterType>();
        }
        return this.parameters;
    }

}
