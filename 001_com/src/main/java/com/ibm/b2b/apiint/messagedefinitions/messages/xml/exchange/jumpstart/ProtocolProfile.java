/*
 * Holds the settings for one protocol: required security settings and an optional set of custom
 * properties. JAXB reads and writes the fields directly, and writes securitySettings before the
 * element named CustomProperties, as propOrder sets.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Because access is by field, JAXB skips the getters and setters below, so logic added to them
 * will not run while marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolProfile", propOrder = { "securitySettings", "customProperties" })
public class ProtocolProfile {

    /**
     * SecuritySettings profile
     *
     */
    @XmlElement(required = true)
    protected SecuritySettings securitySettings;

    /**
     * The collection of custom properties
     *
     */
    @XmlElement(name = "CustomProperties")
    protected Properties customProperties;

    /**
     * @return the securitySettings
     *
     */
    public SecuritySettings getSecuritySettings() {
        return securitySettings;
    }

    /**
     * @param value
     *            the securitySettings to set
     *
     */
    public void setSecuritySettings(SecuritySettings value) {
        this.securitySettings = value;
    }

    /**
     * @return the customProperties
     *
     */
    public Properties getCustomProperties() {
        // Returns null when the XML has no CustomProperties element, since it is not marked
        // required.
        return customProperties;
    }

    /**
     * @param value
     *            the customProperties to set
     *
     */
    public void setCustomProperties(Properties value) {
        this.customProperties = value;
    }

}
