package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ConfigurationDataType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for GetConfigurationList message, holding the
 * configuration data for each configuration.
 * 
 * <p>Java class for GetConfigurationListResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetConfigurationListResponseBodyType", propOrder = {
    "configurations"
})
public class GetConfigurationListResponseBodyType {

    // Each Configurations entry is one repeated Configurations element wrapping a single
    // ConfigurationData; the list order is the document order.
    @XmlElement(name = "Configurations")
    protected List<GetConfigurationListResponseBodyType.Configurations> configurations;

    /**
     * Gets the value of the configurations property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configurations property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigurations().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GetConfigurationListResponseBodyType.Configurations }
     * 
     * 
     */
    public List<GetConfigurationListResponseBodyType.Configurations> getConfigurations() {
        // Created lazily, so an unmarshalled message with no Configurations elements yields an
        // empty list here rather than null.
        if (configurations == null) {
            configurations = new ArrayList<GetConfigurationListResponseBodyType.Configurations>();
        }
        // Returns the live list that JAXB reads on marshal; there is no setter, so callers add to
        // or clear this list directly.
        return this.configurations;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "configurationData"
    })
    public static class Configurations {

        /**
         * Gets the value of the configurationData property.
         * 
         * @return
         *     possible object is
         *     {@link ConfigurationDataType }
         *     
         */
        public ConfigurationDataType getConfigurationData() {
            // Null if the entry was built without configuration data.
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

        // Required in the schema, but a null value is not rejected by JAXB at runtime.
        @XmlElement(name = "ConfigurationData", required = true)
        protected ConfigurationDataType configurationData;

    }

}
