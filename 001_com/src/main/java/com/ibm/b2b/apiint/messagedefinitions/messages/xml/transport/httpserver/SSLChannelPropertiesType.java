package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The webcontainer's SSL channel properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSLChannelPropertiesType", propOrder = {
    "sslProtocol",
    "securityLevel",
    "enableCiphers",
    "customProperties"
})
public class SSLChannelPropertiesType {

    // Plain strings, so any value is accepted here; validation is not performed in this class.
    @XmlElement(name = "SSLProtocol", required = true, defaultValue = "SSL_TLS")
    protected String sslProtocol;
    // Default HIGH is only applied by the schema to an empty element, not to a new object.
    @XmlElement(required = true, defaultValue = "HIGH")
    protected String securityLevel;
    /**
     * This is a comma seperated list of ciphers.
     */
    @XmlElement(required = true)
    protected String enableCiphers;
    // Required here, while the HTTP and TCP channel custom properties are optional.
    @XmlElement(name = "CustomProperties", required = true)
    protected PropertiesType customProperties;

    /**
     * Gets the value of the sslProtocol property.
     *
     * @return possible object is {@link String }
     */
    public String getSSLProtocol() {
        return sslProtocol;
    }

    /**
     * Sets the value of the sslProtocol property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setSSLProtocol(String value) {
        this.sslProtocol = value;
    }

    /**
     * Gets the value of the securityLevel property.
     *
     * @return possible object is {@link String }
     */
    public String getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Sets the value of the securityLevel property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setSecurityLevel(String value) {
        this.securityLevel = value;
    }

    /**
     * This is a comma seperated list of ciphers.
     *
     * @return possible object is {@link String }
     */
    public String getEnableCiphers() {
        // Returned unsplit; the list is comma separated.
        return enableCiphers;
    }

    /**
     * Sets the value of the enableCiphers property.
     *
     * @param value
     *            allowed object is {@link String }
     */
    public void setEnableCiphers(String value) {
        this.enableCiphers = value;
    }

    /**
     * Gets the value of the customProperties property.
     *
     * @return possible object is {@link PropertiesType }
     */
    public PropertiesType getCustomProperties() {
        return customProperties;
    }

    /**
     * Sets the value of the customProperties property.
     *
     * @param value
     *            allowed object is {@link PropertiesType }
     */
    public void setCustomProperties(PropertiesType value) {
        this.customProperties = value;
    }

}
