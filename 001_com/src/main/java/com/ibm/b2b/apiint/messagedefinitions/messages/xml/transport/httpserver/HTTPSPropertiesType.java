package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the HTTPS properties for the transport.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPSPropertiesType", propOrder = {
    "sslChannelProperties",
    "serverKeyAlias",
    "enableClientAuthentication",
    "clientKeyAliases",
    "useTheGlobalTruststore"
})
public class HTTPSPropertiesType
    extends HTTPPropertiesType
{

    /**
     * SSL properties
     */
    @XmlElement(name = "SSLChannelProperties", required = true)
    protected SSLChannelPropertiesType sslChannelProperties;
    /**
     * Via drop down. Both the initiator and responds need this but if null then the default alias is used.
     */
    @XmlElement(name = "ServerKeyAlias", required = true)
    protected String serverKeyAlias;
    /**
     * Enable client authentication
     */
    @XmlElement(defaultValue = "false")
    protected boolean enableClientAuthentication;
    /**
     * Only used if client authentication is enabled, if null then the default alias is used.
     */
    @XmlElement(name = "ClientKeyAliases")
    protected List<String> clientKeyAliases;
    /**
     * Whether the global truststore is used. Don't have a possibility to set a trust store individually.
     */
    @XmlElement(name = "UseTheGlobalTruststore", defaultValue = "false")
    protected Boolean useTheGlobalTruststore;

    /**
     * SSL properties
     * 
     * @return possible object is {@link SSLChannelPropertiesType }
     */
    public SSLChannelPropertiesType getSSLChannelProperties() {
        // Required in the schema but may still be null on an object built in code.
        return sslChannelProperties;
    }

    /**
     * Sets the value of the sslChannelProperties property.
     * 
     * @param value
     *     allowed object is {@link SSLChannelPropertiesType }
     */
    public void setSSLChannelProperties(SSLChannelPropertiesType value) {
        this.sslChannelProperties = value;
    }

    /**
     * Via drop down. Both the initiator and responds need this but if null then the default alias is used.
     * 
     * @return possible object is {@link String }
     */
    public String getServerKeyAlias() {
        // Null falls back to the default alias per the field comment.
        return serverKeyAlias;
    }

    /**
     * Sets the value of the serverKeyAlias property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setServerKeyAlias(String value) {
        this.serverKeyAlias = value;
    }

    /**
     * Enable client authentication
     * 
     */
    public boolean isEnableClientAuthentication() {
        // Primitive, so absent and false are the same.
        return enableClientAuthentication;
    }

    /**
     * Sets the value of the enableClientAuthentication property.
     * 
     */
    public void setEnableClientAuthentication(boolean value) {
        this.enableClientAuthentication = value;
    }

    /**
     * 
     * Only used if client authentication is enabled, if null then the default alias is used.
     * 
     */
    public List<String> getClientKeyAliases() {
        // Lazy creation means this never returns null, so "null means default alias" shows up as
        // an empty list instead.
        if (clientKeyAliases == null) {
            // There is no setter; callers add to and remove from the returned live list directly.
            clientKeyAliases = new ArrayList<String>();
        }
        return this.clientKeyAliases;
    }

    /**
     * Whether the global truststore is used. Don't have a possibility to set a trust store individually.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isUseTheGlobalTruststore() {
        // A Boolean wrapper, so null (element absent) differs from an explicit false.
        return useTheGlobalTruststore;
    }

    /**
     * Sets the value of the useTheGlobalTruststore property.
     * 
     * @param value
     *     allowed object is {@link Boolean }
     */
    public void setUseTheGlobalTruststore(Boolean value) {
        this.useTheGlobalTruststore = value;
    }

}
