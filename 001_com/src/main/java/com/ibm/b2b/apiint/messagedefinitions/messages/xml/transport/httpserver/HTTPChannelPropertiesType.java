package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the HTTP Channel properties applicable to the HTTP and HTTPS transport.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPChannelPropertiesType", propOrder = {
    "readTimeOut",
    "writeTimeOut",
    "persistentTimeOut",
    "addressIncludeList",
    "usePersistentKeepAliveConnections",
    "persistentRequestsPerConnection",
    "customProperties",
    "incomingBodyBufferSize"
})
public class HTTPChannelPropertiesType {

    /**
     * If the time span between receiving a request and getting the response exceeds this value, the connection is
     * closed.
     * Specifies the maximum time in milliseconds the server waits for a response after a request is sent. If the
     * timeout Is exceeded, the connection Is closed
     */
    @XmlElement(name = "ReadTimeOut", required = true, defaultValue = "60000")
    protected BigInteger readTimeOut;
    /**
     * If the time span between receiving a response and getting the request exceeds this value, the connection is
     * closed.
     * Specifies the maximum time in milliseconds the server waits after sending a request. If the timeout Is
     * exceeded, the connection Is closed.
     */
    @XmlElement(name = "WriteTimeOut", required = true, defaultValue = "60000")
    protected BigInteger writeTimeOut;
    /**
     * Once a server connection is established, if there is no activity for a length of time defined by this value,
     * the connection is closed.
     * Specifies the maximum number of milliseconds an active connection waits between transactions before being
     * closed. If the timeout is exceeded, the connection Is cleared.
     */
    @XmlElement(name = "PersistentTimeOut", required = true, defaultValue = "30000")
    protected BigInteger persistentTimeOut;
    // Field order is fixed by propOrder in the class annotation, so renaming this field requires
    // updating that list too.
    @XmlElement(name = "AddressIncludeList", required = true)
    protected String addressIncludeList;
    /**
     * Select this option to enable keep alive connections for this transport. This option allows a connection to stay open with the server until the specified
     * requestTimeout settings expires. This allows the client to perform multiple posts to the server on the same open connection.
     * Selected: The keep alive option Is enabled and the persistent timeout Is the timeout value assigned to this keep alive option. This allows the client to
     * perform multiple transactions to the server on the same connection.
     * Unselected: The keep alive option isn’t used. The connection with the server is dropped when the client goes idle.
     * This technique of keeping the connection open helps alleviate the common problem known as port exhaustion, which is caused by clients making a
     * connection for every transaction made to the server, for example, an HTTP GET to the same service. Because a port might not be immediately available after
     * closing a connection, each new connection connects on a new port. Eventually, all available ports are used. If all ports are used, the client will not
     * be able to make new transactions.
     * Note: If unselected (on a non-persistent connection), the persistent connections per requests no longer apply. If you have a custom property named
     * Own::Headers, the connection header information will show the HTTP headers since a persistent connection is no longer needed.
     */
    @XmlElement(name = "UsePersistentKeepAliveConnections", defaultValue = "false")
    protected boolean usePersistentKeepAliveConnections;
    // Unlike the timeouts this is a primitive int, so an absent element reads as 0 and cannot be
    // told apart from an explicit 0.
    @XmlElement(name = "PersistentRequestsPerConnection")
    protected int persistentRequestsPerConnection;
    // Optional; null means no custom properties were sent.
    @XmlElement(name = "CustomProperties")
    protected PropertiesType customProperties;
    /**
     * Maximum size. If left blank then full contents of the response message is read into array,  if > 0 then read the
     * message into the buffer using a stream with the provided size.
     */
    @XmlElement(name = "IncomingBodyBufferSize", defaultValue = "32768")
    protected int incomingBodyBufferSize;

    /**
     * If the time span between receiving a request and getting the response exceeds this value, the connection is
     * closed.
     * Specifies the maximum time in milliseconds the server waits for a response after a request is sent. If the
     * timeout Is exceeded, the connection Is closed
     * 
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getReadTimeOut() {
        // BigInteger lets the schema's unbounded integer round-trip, but callers converting to int
        // or long must handle values past those ranges; the schema default is 60000, i.e. one
        // minute.
        return readTimeOut;
    }

    /**
     * Sets the value of the readTimeOut property.
     * 
     * @param value
     *     allowed object is {@link BigInteger }
     */
    public void setReadTimeOut(BigInteger value) {
        // Null is accepted and would be omitted from output despite the element being required.
        this.readTimeOut = value;
    }

    /**
     * If the time span between receiving a response and getting the request exceeds this value, the connection is
     * closed.
     * Specifies the maximum time in milliseconds the server waits after sending a request. If the timeout Is
     * exceeded, the connection Is closed.
     * 
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getWriteTimeOut() {
        // Same units and default as readTimeOut: 60000 ms.
        return writeTimeOut;
    }

    /**
     * Sets the value of the writeTimeOut property.
     * 
     * @param value
     *     allowed object is {@link BigInteger }
     */
    public void setWriteTimeOut(BigInteger value) {
        this.writeTimeOut = value;
    }

    /**
     * Once a server connection is established, if there is no activity for a length of time defined by this value,
     * the connection is closed.
     * Specifies the maximum number of milliseconds an active connection waits between transactions before being
     * closed. If the timeout is exceeded, the connection Is cleared.
     * 
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getPersistentTimeOut() {
        // Default 30000 ms, i.e. 30 seconds idle before a persistent connection is closed.
        return persistentTimeOut;
    }

    /**
     * Sets the value of the persistentTimeOut property.
     * 
     * @param value
     *     allowed object is {@link BigInteger }
     */
    public void setPersistentTimeOut(BigInteger value) {
        this.persistentTimeOut = value;
    }

    /**
     * Gets the value of the addressIncludeList property.
     * 
     * @return possible object is {@link String }
     */
    public String getAddressIncludeList() {
        // Stored as a single raw string; any splitting into addresses happens elsewhere.
        return addressIncludeList;
    }

    /**
     * Sets the value of the addressIncludeList property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setAddressIncludeList(String value) {
        this.addressIncludeList = value;
    }

    /**
     * 
     * Select this option to enable keep alive connections for this transport. This option allows a connection to stay open with the server until the specified
     * requestTimeout settings expires. This allows the client to perform multiple posts to the server on the same open connection.
     * Selected: The keep alive option Is enabled and the persistent timeout Is the timeout value assigned to this keep alive option. This allows the client to
     * perform multiple transactions to the server on the same connection.
     * Unselected: The keep alive option isn’t used. The connection with the server is dropped when the client goes idle.
     * This technique of keeping the connection open helps alleviate the common problem known as port exhaustion, which is caused by clients making a
     * connection for every transaction made to the server, for example, an HTTP GET to the same service. Because a port might not be immediately available after
     * closing a connection, each new connection connects on a new port. Eventually, all available ports are used. If all ports are used, the client will not
     * be able to make new transactions.
     * Note: If unselected (on a non-persistent connection), the persistent connections per requests no longer apply. If you have a custom property named
     * Own::Headers, the connection header information will show the HTTP headers since a persistent connection is no longer needed.
     * 
     */
    public boolean isUsePersistentKeepAliveConnections() {
        // When false, persistentRequestsPerConnection and persistentTimeOut are described as not
        // applying.
        return usePersistentKeepAliveConnections;
    }

    /**
     * Sets the value of the usePersistentKeepAliveConnections property.
     * 
     */
    public void setUsePersistentKeepAliveConnections(boolean value) {
        this.usePersistentKeepAliveConnections = value;
    }

    /**
     * 
     * Maximum number of requests allowed on each persistent connection. An expired timeout also closes the connection.
     * 
     */
    public int getPersistentRequestsPerConnection() {
        // An unset field reads 0 because the type is primitive.
        return persistentRequestsPerConnection;
    }

    /**
     * Sets the value of the persistentRequestsPerConnection property.
     * 
     */
    public void setPersistentRequestsPerConnection(int value) {
        this.persistentRequestsPerConnection = value;
    }

    /**
     * Gets the value of the customProperties property.
     * 
     * @return possible object is {@link PropertiesType }
     */
    public PropertiesType getCustomProperties() {
        // Null when the element is absent.
        return customProperties;
    }

    /**
     * Sets the value of the customProperties property.
     * 
     * @param value
     *     allowed object is {@link PropertiesType }
     */
    public void setCustomProperties(PropertiesType value) {
        this.customProperties = value;
    }

    /**
     * 
     * Maximum size. If left blank then full contents of the response message is read into array,  if > 0 then read the
     * message into the buffer using a stream with the provided size.
     * 
     */
    public int getIncomingBodyBufferSize() {
        // Default 32768 bytes, i.e. 32 KiB; a primitive int cannot be left blank, so "blank" can
        // only arrive as 0 when the element is missing.
        return incomingBodyBufferSize;
    }

    /**
     * Sets the value of the incomingBodyBufferSize property.
     * 
     */
    public void setIncomingBodyBufferSize(int value) {
        this.incomingBodyBufferSize = value;
    }

}
