package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ServiceDataType }
     * 
     */
    public ServiceDataType createServiceDataType() {
        return new ServiceDataType();
    }

    /**
     * Create an instance of {@link ConfigurationDataType }
     * 
     */
    public ConfigurationDataType createConfigurationDataType() {
        return new ConfigurationDataType();
    }

    /**
     * Create an instance of {@link ConfigurationParameterType }
     * 
     */
    public ConfigurationParameterType createConfigurationParameterType() {
        return new ConfigurationParameterType();
    }

    /**
     * Create an instance of {@link ServiceDataType.Configurations }
     * 
     */
    public ServiceDataType.Configurations createServiceDataTypeConfigurations() {
        // Configurations is a static nested class, so it can be created without an enclosing
        // ServiceDataType instance.
        return new ServiceDataType.Configurations();
    }

}
