package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HTTPPropertiesType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HTTPPropertiesType">
 *   &lt;sequence>
 *     &lt;element name="enableBasicAuthentication" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}enableBasicAuthenticationType" minOccurs="0"/>
 *     &lt;element name="ReadTimeOut" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}UnitType"/>
 *     &lt;element name="KeepAliveEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *     &lt;element name="WriteTimeOut" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}UnitType"/>
 *     &lt;element name="CustomProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}PropertiesType" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPPropertiesType", propOrder = {
    "enableBasicAuthentication",
    "readTimeOut",
    "keepAliveEnabled",
    "writeTimeOut",
    "customProperties"
})
@XmlSeeAlso({
    // Registers the subclass so that JAXB knows it whenever this base type is bound.
    HTTPSPropertiesType.class
})
public class HTTPPropertiesType {

    // Optional, with no XmlElement, so the wire name is enableBasicAuthentication in lowercase.
    protected EnableBasicAuthenticationType enableBasicAuthentication;
    @XmlElement(name = "ReadTimeOut", required = true)
    protected UnitType readTimeOut;
    // A primitive boolean, so a missing element reads as false and an absent value cannot be told
    // apart from false.
    @XmlElement(name = "KeepAliveEnabled")
    protected boolean keepAliveEnabled;
    // Both timeouts are required, yet either can still be null if the input left them out.
    @XmlElement(name = "WriteTimeOut", required = true)
    protected UnitType writeTimeOut;
    @XmlElement(name = "CustomProperties")
    protected PropertiesType customProperties;

    /**
     * Gets the value of the enableBasicAuthentication property.
     * 
     * @return
     *     possible object is
     *     {@link EnableBasicAuthenticationType }
     *     
     */
    public EnableBasicAuthenticationType getEnableBasicAuthentication() {
        return enableBasicAuthentication;
    }

    /**
     * Sets the value of the enableBasicAuthentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link EnableBasicAuthenticationType }
     *     
     */
    public void setEnableBasicAuthentication(EnableBasicAuthenticationType value) {
        this.enableBasicAuthentication = value;
    }

    /**
     * Gets the value of the readTimeOut property.
     * 
     * @return
     *     possible object is
     *     {@link UnitType }
     *     
     */
    public UnitType getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * Sets the value of the readTimeOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link UnitType }
     *     
     */
    public void setReadTimeOut(UnitType value) {
        this.readTimeOut = value;
    }

    /**
     * Gets the value of the keepAliveEnabled property.
     * 
     */
    public boolean isKeepAliveEnabled() {
        // Returns false when KeepAliveEnabled was absent from the input.
        return keepAliveEnabled;
    }

    /**
     * Sets the value of the keepAliveEnabled property.
     * 
     */
    public void setKeepAliveEnabled(boolean value) {
        this.keepAliveEnabled = value;
    }

    /**
     * Gets the value of the writeTimeOut property.
     * 
     * @return
     *     possible object is
     *     {@link UnitType }
     *     
     */
    public UnitType getWriteTimeOut() {
        return writeTimeOut;
    }

    /**
     * Sets the value of the writeTimeOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link UnitType }
     *     
     */
    public void setWriteTimeOut(UnitType value) {
        this.writeTimeOut = value;
    }

    /**
     * Gets the value of the customProperties property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getCustomProperties() {
        // Null when no CustomProperties element was present.
        return customProperties;
    }

    /**
     * Sets the value of the customProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setCustomProperties(PropertiesType value) {
        this.customProperties = value;
    }

}
