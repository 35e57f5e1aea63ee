package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DestinationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ThresholdLimitType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HTTPDestinationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HTTPDestinationType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DestinationType">
 *       &lt;sequence>
 *         &lt;element name="address" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/>
 *         &lt;element name="ConnectionTimeOut" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}UnitType"/>
 *         &lt;element name="ProxyHost" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProxyPort" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ProxyAuth" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}CredentialsType" minOccurs="0"/>
 *         &lt;element name="enablePerimeterServer" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="PayloadThresholdLimit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}ThresholdLimitType" minOccurs="0"/>
 *         &lt;element name="AuditStoreThreshold" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}ThresholdLimitType" minOccurs="0"/>
 *         &lt;element name="Transport">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;choice>
 *                   &lt;element name="HTTP" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}HTTPPropertiesType"/>
 *                   &lt;element name="HTTPS" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}HTTPSPropertiesType"/>
 *                 &lt;/choice>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPDestinationType", propOrder = {
    "address",
    "connectionTimeOut",
    "proxyHost",
    "proxyPort",
    "proxyAuth",
    "enablePerimeterServer",
    "payloadThresholdLimit",
    "auditStoreThreshold",
    "transport"
})
public class HTTPDestinationType
    extends DestinationType
{

    // Typed as anyURI in the schema but held as a plain String; no URI syntax check happens here.
    @XmlSchemaType(name = "anyURI")
    protected String address;
    // Required, and it uses the http package UnitType, a different class from the fabric one.
    @XmlElement(name = "ConnectionTimeOut", required = true)
    protected UnitType connectionTimeOut;
    @XmlElement(name = "ProxyHost")
    protected String proxyHost;
    // Boxed Integer so that an absent ProxyPort stays null instead of becoming 0.
    @XmlElement(name = "ProxyPort")
    protected Integer proxyPort;
    @XmlElement(name = "ProxyAuth")
    protected CredentialsType proxyAuth;
    // No XmlElement name, so the wire name is the field name enablePerimeterServer, lowercase,
    // unlike its capitalised siblings.
    protected Boolean enablePerimeterServer;
    // Both threshold fields share ThresholdLimitType from the exchange commons package.
    @XmlElement(name = "PayloadThresholdLimit")
    protected ThresholdLimitType payloadThresholdLimit;
    @XmlElement(name = "AuditStoreThreshold")
    protected ThresholdLimitType auditStoreThreshold;
    // Required wrapper holding the HTTP or HTTPS choice; the wire order follows propOrder, with
    // Transport written last.
    @XmlElement(name = "Transport", required = true)
    protected Transport transport;

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddress() {
        // Null when no address element was given.
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the connectionTimeOut property.
     * 
     * @return
     *     possible object is
     *     {@link UnitType }
     *     
     */
    public UnitType getConnectionTimeOut() {
        // Null if the input omitted it, although the schema requires it.
        return connectionTimeOut;
    }

    /**
     * Sets the value of the connectionTimeOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link UnitType }
     *     
     */
    public void setConnectionTimeOut(UnitType value) {
        this.connectionTimeOut = value;
    }

    /**
     * Gets the value of the proxyHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Sets the value of the proxyHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProxyHost(String value) {
        this.proxyHost = value;
    }

    /**
     * Gets the value of the proxyPort property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getProxyPort() {
        // Null means no port was given, which is distinct from a port of 0.
        return proxyPort;
    }

    /**
     * Sets the value of the proxyPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProxyPort(Integer value) {
        this.proxyPort = value;
    }

    /**
     * Gets the value of the proxyAuth property.
     * 
     * @return
     *     possible object is
     *     {@link CredentialsType }
     *     
     */
    public CredentialsType getProxyAuth() {
        return proxyAuth;
    }

    /**
     * Sets the value of the proxyAuth property.
     * 
     * @param value
     *     allowed object is
     *     {@link CredentialsType }
     *     
     */
    public void setProxyAuth(CredentialsType value) {
        this.proxyAuth = value;
    }

    /**
     * Gets the value of the enablePerimeterServer property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnablePerimeterServer() {
        // Returns a boxed Boolean that may be null; unboxing it directly throws
        // NullPointerException.
        return enablePerimeterServer;
    }

    /**
     * Sets the value of the enablePerimeterServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnablePerimeterServer(Boolean value) {
        this.enablePerimeterServer = value;
    }

    /**
     * Gets the value of the payloadThresholdLimit property.
     * 
     * @return
     *     possible object is
     *     {@link ThresholdLimitType }
     *     
     */
    public ThresholdLimitType getPayloadThresholdLimit() {
        return payloadThresholdLimit;
    }

    /**
     * Sets the value of the payloadThresholdLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThresholdLimitType }
     *     
     */
    public void setPayloadThresholdLimit(ThresholdLimitType value) {
        this.payloadThresholdLimit = value;
    }

    /**
     * Gets the value of the auditStoreThreshold property.
     * 
     * @return
     *     possible object is
     *     {@link ThresholdLimitType }
     *     
     */
    public ThresholdLimitType getAuditStoreThreshold() {
        return auditStoreThreshold;
    }

    /**
     * Sets the value of the auditStoreThreshold property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThresholdLimitType }
     *     
     */
    public void setAuditStoreThreshold(ThresholdLimitType value) {
        this.auditStoreThreshold = value;
    }

    /**
     * Gets the value of the transport property.
     * 
     * @return
     *     possible object is
     *     {@link Transport }
     *     
     */
    public Transport getTransport() {
        // Null if Transport was absent.
        return transport;
    }

    /**
     * Sets the value of the transport property.
     * 
     * @param value
     *     allowed object is
     *     {@link Transport }
     *     
     */
    public void setTransport(Transport value) {
        this.transport = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;choice>
     *         &lt;element name="HTTP" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}HTTPPropertiesType"/>
     *         &lt;element name="HTTPS" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}HTTPSPropertiesType"/>
     *       &lt;/choice>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "http",
        "https"
    })
    public static class Transport {

        // The schema allows only one of HTTP or HTTPS, but this class does not enforce that; both
        // fields may be set, and marshal then writes both elements.
        @XmlElement(name = "HTTP")
        protected HTTPPropertiesType http;
        // The declared type is HTTPSPropertiesType, a subclass of HTTPPropertiesType, so it
        // carries the HTTP settings as well.
        @XmlElement(name = "HTTPS")
        protected HTTPSPropertiesType https;

        /**
         * Gets the value of the http property.
         * 
         * @return
         *     possible object is
         *     {@link HTTPPropertiesType }
         *     
         */
        public HTTPPropertiesType getHTTP() {
            // Null when the HTTPS branch of the choice was used.
            return http;
        }

        /**
         * Sets the value of the http property.
         * 
         * @param value
         *     allowed object is
         *     {@link HTTPPropertiesType }
         *     
         */
        public void setHTTP(HTTPPropertiesType value) {
            this.http = value;
        }

        /**
         * Gets the value of the https property.
         * 
         * @return
         *     possible object is
         *     {@link HTTPSPropertiesType }
         *     
         */
        public HTTPSPropertiesType getHTTPS() {
            // Null when the HTTP branch of the choice was used.
            return https;
        }

        /**
         * Sets the value of the https property.
         * 
         * @param value
         *     allowed object is
         *     {@link HTTPSPropertiesType }
         *     
         */
        public void setHTTPS(HTTPSPropertiesType value) {
            this.https = value;
        }

    }

}
