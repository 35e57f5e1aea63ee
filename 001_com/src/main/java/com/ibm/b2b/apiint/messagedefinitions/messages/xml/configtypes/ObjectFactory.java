/*
 * JAXB reads this registry to create the configtypes classes, including the nested Node and
 * Parameter classes. Each factory method returns a new instance whose fields are unset and whose
 * lists are created lazily by their getters.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB needs a public no-argument constructor to instantiate the registry reflectively.
     */
    public ObjectFactory() {
    }

    public NodeListType createNodeListType() {
        return new NodeListType();
    }

    public ConfigurationParametersType createConfigurationParametersType() {
        return new ConfigurationParametersType();
    }

    public ConfigurationKeyType createConfigurationKeyType() {
        return new ConfigurationKeyType();
    }

    public SearchPatternType createSearchPatternType() {
        return new SearchPatternType();
    }

    public ConfigurationType createConfigurationType() {
        return new ConfigurationType();
    }

    /**
     * Nested static classes get their own factory methods, named from the outer and inner class
     * names together.
     */
    public NodeListType.Node createNodeListTypeNode() {
        return new NodeListType.Node();
    }

    public ConfigurationParametersType.Parameter createConfigurationParametersTypeParameter() {
        return new ConfigurationParametersType.Parameter();
    }

}
