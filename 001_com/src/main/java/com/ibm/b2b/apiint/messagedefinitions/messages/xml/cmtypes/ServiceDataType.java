package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServiceDataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceDataType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ServiceType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MEGServiceEnumType"/&gt;
 *         &lt;element name="Configurations" maxOccurs="unbounded" minOccurs="0"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="ConfigurationData" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}ConfigurationDataType"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDataType", propOrder = {
    "serviceType",
    "configurations"
})
public class ServiceDataType {

    @XmlElement(name = "ServiceType", required = true)
    protected MEGServiceEnumType serviceType;
    // This element is optional and repeating. Each entry wraps exactly one ConfigurationData, so
    // the XML nests Configurations around ConfigurationData.
    @XmlElement(name = "Configurations")
    protected List<ServiceDataType.Configurations> configurations;

    /**
     * Gets the value of the serviceType property.
     * 
     * @return
     *     possible object is
     *     {@link MEGServiceEnumType }
     *     
     */
    public MEGServiceEnumType getServiceType() {
        return serviceType;
    }

    /**
     * Sets the value of the serviceType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGServiceEnumType }
     *     
     */
    public void setServiceType(MEGServiceEnumType value) {
        this.serviceType = value;
    }

    /**
     * Gets the value of the configurations property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configurations property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getConfigurations().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ServiceDataType.Configurations }
     * 
     * 
     */
    public List<ServiceDataType.Configurations> getConfigurations() {
        // Created on first access, so a service with no Configurations elements yields an empty
        // list rather than null.
        if (configurations == null) {
            configurations = new ArrayList<ServiceDataType.Configurations>();
        }
        return this.configurations;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element name="ConfigurationData" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}ConfigurationDataType"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "configurationData"
    })
    public static class Configurations {

        // Required in the schema, but it stays null if never set.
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

}
