package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HTTPSPropertiesType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HTTPSPropertiesType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}HTTPPropertiesType">
 *       &lt;sequence>
 *         &lt;element name="ServerKeyAlias" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="UseTheGlobalTruststore" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="ClientKeyAlias" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SSLProtocol" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}SSLProtocolType" default="SSL_TLS"/>
 *         &lt;element name="securityLevel" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}SecurityLevelType" default="HIGH"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPSPropertiesType", propOrder = {
    "serverKeyAlias",
    "useTheGlobalTruststore",
    "clientKeyAlias",
    "sslProtocol",
    "securityLevel"
})
public class HTTPSPropertiesType
    extends HTTPPropertiesType
{

    // A repeatable element, zero or more times, mapped to a list created lazily; there is no
    // setter.
    @XmlElement(name = "ServerKeyAlias")
    protected List<String> serverKeyAlias;
    // A boxed Boolean, so null means the element was absent.
    @XmlElement(name = "UseTheGlobalTruststore")
    protected Boolean useTheGlobalTruststore;
    @XmlElement(name = "ClientKeyAlias")
    protected String clientKeyAlias;
    // The schema default SSL_TLS applies only to an element that is present but empty; an absent
    // element leaves this field null.
    @XmlElement(name = "SSLProtocol", required = true, defaultValue = "SSL_TLS")
    protected SSLProtocolType sslProtocol;
    // The wire name securityLevel is lowercase, and the HIGH default applies only to an element
    // present but empty, not to one that is missing.
    @XmlElement(required = true, defaultValue = "HIGH")
    protected SecurityLevelType securityLevel;

    /**
     * Gets the value of the serverKeyAlias property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serverKeyAlias property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServerKeyAlias().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getServerKeyAlias() {
        // Creates the list on first access, so this method never returns null, though the returned
        // list may be empty.
        if (serverKeyAlias == null) {
            serverKeyAlias = new ArrayList<String>();
        }
        // Returns the live list, so changes made through it alter this object directly.
        return this.serverKeyAlias;
    }

    /**
     * Gets the value of the useTheGlobalTruststore property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseTheGlobalTruststore() {
        // May return null; unboxing it without a check throws NullPointerException.
        return useTheGlobalTruststore;
    }

    /**
     * Sets the value of the useTheGlobalTruststore property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseTheGlobalTruststore(Boolean value) {
        this.useTheGlobalTruststore = value;
    }

    /**
     * Gets the value of the clientKeyAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClientKeyAlias() {
        return clientKeyAlias;
    }

    /**
     * Sets the value of the clientKeyAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClientKeyAlias(String value) {
        this.clientKeyAlias = value;
    }

    /**
     * Gets the value of the sslProtocol property.
     * 
     * @return
     *     possible object is
     *     {@link SSLProtocolType }
     *     
     */
    public SSLProtocolType getSSLProtocol() {
        // Null when SSLProtocol was missing; the schema default is not applied in that case.
        return sslProtocol;
    }

    /**
     * Sets the value of the sslProtocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSLProtocolType }
     *     
     */
    public void setSSLProtocol(SSLProtocolType value) {
        this.sslProtocol = value;
    }

    /**
     * Gets the value of the securityLevel property.
     * 
     * @return
     *     possible object is
     *     {@link SecurityLevelType }
     *     
     */
    public SecurityLevelType getSecurityLevel() {
        // Null when securityLevel was missing; HIGH is not substituted.
        return securityLevel;
    }

    /**
     * Sets the value of the securityLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecurityLevelType }
     *     
     */
    public void setSecurityLevel(SecurityLevelType value) {
        this.securityLevel = value;
    }

}
