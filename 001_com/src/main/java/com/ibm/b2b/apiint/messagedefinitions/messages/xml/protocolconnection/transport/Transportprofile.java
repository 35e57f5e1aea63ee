package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.transport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p/>
 * <p/>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="serviceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="httpDesc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="listenPort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="transportType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="maxThread" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="minThread" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="clientAuth" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="clientCertId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="clientCertName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serverCertId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serverCertName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="proxyServer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="perimeterServerScope" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="perimeterServerNearEndIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="perimeterServerNearEndPort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="perimeterServerFarEndIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="perimeterServerFarEndPort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "serviceName", "httpDesc", "listenPort", "transportType", "maxThread", "minThread",
    "clientAuth", "clientCertId", "clientCertName", "serverCertId", "serverCertName", "proxyServer",
    "perimeterServerScope", "perimeterServerNearEndIP", "perimeterServerNearEndPort", "perimeterServerFarEndIP",
    "perimeterServerFarEndPort" })
@XmlRootElement(name = "Transportprofile")
public class Transportprofile {

    // Every field is a String, even the ports and thread counts. Numeric checks such as minThread
    // not exceeding maxThread happen wherever these values are read, never here.
    @XmlElement(required = true)
    protected String serviceName;
    // required = true marks the element as mandatory in generated schema. JAXB does not reject a
    // null here when marshalling, it just omits the element.
    @XmlElement(required = true)
    protected String httpDesc;
    // listenPort stays text, so "8080" and " 8080" both round-trip unchanged. Parse it before use.
    @XmlElement(required = true)
    protected String listenPort;
    @XmlElement(required = true)
    protected String transportType;
    // maxThread and minThread are not compared here. An inverted pair unmarshals without error.
    @XmlElement(required = true)
    protected String maxThread;
    @XmlElement(required = true)
    protected String minThread;
    // clientAuth is free text. The values it may take are not constrained by this binding.
    @XmlElement(required = true)
    protected String clientAuth;
    @XmlElement(required = true)
    protected String clientCertId;
    @XmlElement(required = true)
    protected String clientCertName;
    @XmlElement(required = true)
    protected String serverCertId;
    @XmlElement(required = true)
    protected String serverCertName;
    @XmlElement(required = true)
    protected String proxyServer;
    @XmlElement(required = true)
    protected String perimeterServerScope;
    // The near-end and far-end IP and port pairs are independent strings. Nothing enforces that
    // both halves of a pair are set together.
    @XmlElement(required = true)
    protected String perimeterServerNearEndIP;
    @XmlElement(required = true)
    protected String perimeterServerNearEndPort;
    @XmlElement(required = true)
    protected String perimeterServerFarEndIP;
    @XmlElement(required = true)
    protected String perimeterServerFarEndPort;

    /**
     * Gets the value of the serviceName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getServiceName() {
        // Returns null when the element was absent from the input, despite required = true.
        // Unmarshalling does not validate unless a schema is attached.
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setServiceName(String value) {
        // A null value here makes the marshalled document omit serviceName, which breaks schema
        // validity.
        serviceName = value;
    }

    /**
     * Gets the value of the httpDesc property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHttpDesc() {
        return httpDesc;
    }

    /**
     * Sets the value of the httpDesc property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setHttpDesc(String value) {
        httpDesc = value;
    }

    /**
     * Gets the value of the listenPort property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getListenPort() {
        // The port is returned as raw text. Callers parse it, and "" or non-digits fail only at
        // that point.
        return listenPort;
    }

    /**
     * Sets the value of the listenPort property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setListenPort(String value) {
        listenPort = value;
    }

    /**
     * Gets the value of the transportType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTransportType() {
        return transportType;
    }

    /**
     * Sets the value of the transportType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTransportType(String value) {
        transportType = value;
    }

    /**
     * Gets the value of the maxThread property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMaxThread() {
        return maxThread;
    }

    /**
     * Sets the value of the maxThread property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMaxThread(String value) {
        // Setting a non-numeric string is accepted. The failure surfaces only where the count is
        // parsed.
        maxThread = value;
    }

    /**
     * Gets the value of the minThread property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMinThread() {
        return minThread;
    }

    /**
     * Sets the value of the minThread property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMinThread(String value) {
        minThread = value;
    }

    /**
     * Gets the value of the clientAuth property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClientAuth() {
        return clientAuth;
    }

    /**
     * Sets the value of the clientAuth property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setClientAuth(String value) {
        clientAuth = value;
    }

    /**
     * Gets the value of the clientCertId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClientCertId() {
        return clientCertId;
    }

    /**
     * Sets the value of the clientCertId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setClientCertId(String value) {
        clientCertId = value;
    }

    /**
     * Gets the value of the clientCertName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClientCertName() {
        return clientCertName;
    }

    /**
     * Sets the value of the clientCertName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setClientCertName(String value) {
        clientCertName = value;
    }

    /**
     * Gets the value of the serverCertId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getServerCertId() {
        return serverCertId;
    }

    /**
     * Sets the value of the serverCertId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setServerCertId(String value) {
        serverCertId = value;
    }

    /**
     * Gets the value of the serverCertName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getServerCertName() {
        return serverCertName;
    }

    /**
     * Sets the value of the serverCertName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setServerCertName(String value) {
        serverCertName = value;
    }

    /**
     * Gets the value of the proxyServer property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProxyServer() {
        return proxyServer;
    }

    /**
     * Sets the value of the proxyServer property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProxyServer(String value) {
        proxyServer = value;
    }

    /**
     * Gets the value of the perimeterServerScope property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPerimeterServerScope() {
        return perimeterServerScope;
    }

    /**
     * Sets the value of the perimeterServerScope property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPerimeterServerScope(String value) {
        perimeterServerScope = value;
    }

    /**
     * Gets the value of the perimeterServerNearEndIP property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPerimeterServerNearEndIP() {
        return perimeterServerNearEndIP;
    }

    /**
     * Sets the value of the perimeterServerNearEndIP property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPerimeterServerNearEndIP(String value) {
        perimeterServerNearEndIP = value;
    }

    /**
     * Gets the value of the perimeterServerNearEndPort property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPerimeterServerNearEndPort() {
        return perimeterServerNearEndPort;
    }

    /**
     * Sets the value of the perimeterServerNearEndPort property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPerimeterServerNearEndPort(String value) {
        perimeterServerNearEndPort = value;
    }

    /**
     * Gets the value of the perimeterServerFarEndIP property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPerimeterServerFarEndIP() {
        return perimeterServerFarEndIP;
    }

    /**
     * Sets the value of the perimeterServerFarEndIP property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPerimeterServerFarEndIP(String value) {
        perimeterServerFarEndIP = value;
    }

    /**
     * Gets the value of the perimeterServerFarEndPort property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPerimeterServerFarEndPort() {
        return perimeterServerFarEndPort;
    }

    /**
     * Sets the value of the perimeterServerFarEndPort property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPerimeterServerFarEndPort(String value) {
        perimeterServerFarEndPort = value;
    }

}
