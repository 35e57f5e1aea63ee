package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.TransportProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * To a great extent, the HTTP and HTTPS parameters map to those exposed by IBM HTTP Server. If you are familiar with
 * IBM HTTP server, the IBM documentation is an excellent source of details about these properties.
 * Note: Ensure that your partners use the same transport, HTTP or HTTPS, so that the partners can communicate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "port",
    "externalUrl",
    "portType",
    "enableBasicAuth",
    "enablePerimeterServer",
    "httpProperties",
    "httpsProperties"
})
@XmlRootElement(name = "TransportProfile")
public class TransportProfile
    extends TransportProfileType
{

    /**
     * The port of the transport
     */
    protected int port;
    /**
     * The external URL, if the service is addressable out of the network
     */
    protected String externalUrl;
    /**
     * If external then the portType is EXTERNAL and thus provides an external address that can be used on the internet
     * otherwise INTERNAL
     */
    @XmlElement(required = true)
    protected String portType;
    /**
     * Set to true if basic authentication is required
     */
    @XmlElement(defaultValue = "false")
    protected boolean enableBasicAuth;
    /**
     * Set to true to use webMethods Perimeter to process requests at this transport. Do not set this to true if you use
     * other authentication methods than basic authentication.
     */
    @XmlElement(defaultValue = "false")
    protected boolean enablePerimeterServer;
    /**
     * HTTP transport properties
     */
    @XmlElement(name = "HTTPProperties", required = true)
    protected HTTPPropertiesType httpProperties;
    /**
     * HTTPS transport properties, when the transport profile type is "HTTPS".
     */
    @XmlElement(name = "HTTPSProperties")
    protected HTTPSPropertiesType httpsProperties;

    /**
     * The port of the transport
     * 
     */
    public int getPort() {
        // No XmlElement here, so the element name defaults to "port"; an unset port reads 0.
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     */
    public void setPort(int value) {
        // Not range checked; values outside 0 to 65535 are stored as given.
        this.port = value;
    }

    /**
     * Gets the value of the externalUrl property.
     * 
     * @return possible object is {@link String }
     */
    public String getExternalUrl() {
        // Optional and null when absent.
        return externalUrl;
    }

    /**
     * Sets the value of the externalUrl property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setExternalUrl(String value) {
        this.externalUrl = value;
    }

    /**
     * Gets the value of the portType property.
     * 
     * @return possible object is {@link String }
     */
    public String getPortType() {
        // Free text; expected values EXTERNAL or INTERNAL are not enforced.
        return portType;
    }

    /**
     * Sets the value of the portType property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setPortType(String value) {
        // Any string is stored, including other casings.
        this.portType = value;
    }

    /**
     * 
     * Set to true if basic authentication is required
     * 
     */
    public boolean isEnableBasicAuth() {
        // Primitive, so absent means false.
        return enableBasicAuth;
    }

    /**
     * Sets the value of the enableBasicAuth property.
     * 
     */
    public void setEnableBasicAuth(boolean value) {
        // Stored independently; the combination with the perimeter server flag is not checked
        // here.
        this.enableBasicAuth = value;
    }

    /**
     * 
     * Set to true to use webMethods Perimeter to process requests at this transport. Do not set this to true if you use
     * other authentication methods than basic authentication.
     * 
     */
    public boolean isEnablePerimeterServer() {
        // Not checked against other authentication settings here.
        return enablePerimeterServer;
    }

    /**
     * Sets the value of the enablePerimeterServer property.
     * 
     */
    public void setEnablePerimeterServer(boolean value) {
        this.enablePerimeterServer = value;
    }

    /**
     * HTTP transport properties
     * 
     * @return possible object is {@link HTTPPropertiesType }
     */
    public HTTPPropertiesType getHTTPProperties() {
        // Required even for HTTPS profiles, which additionally carry httpsProperties.
        return httpProperties;
    }

    /**
     * Sets the value of the httpProperties property.
     * 
     * @param value
     *     allowed object is {@link HTTPPropertiesType }
     */
    public void setHTTPProperties(HTTPPropertiesType value) {
        // An HTTPSPropertiesType can also be passed here since it extends this type.
        this.httpProperties = value;
    }

    /**
     * HTTPS transport properties, when the transport profile type is "HTTPS".
     * 
     * @return possible object is {@link HTTPSPropertiesType }
     */
    public HTTPSPropertiesType getHTTPSProperties() {
        // Null when the profile carries no HTTPS section.
        return httpsProperties;
    }

    /**
     * Sets the value of the httpsProperties property.
     * 
     * @param value
     *     allowed object is {@link HTTPSPropertiesType }
     */
    public void setHTTPSProperties(HTTPSPropertiesType value) {
        // Nothing here ties this to the profile's transport type.
        this.httpsProperties = value;
    }

}
