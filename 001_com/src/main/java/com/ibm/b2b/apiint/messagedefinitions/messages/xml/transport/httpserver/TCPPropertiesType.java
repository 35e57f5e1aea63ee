package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This object determines the maximum number of connections allowed, and the server address and port that the
 * listening connector opens for inbound traffic.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCPPropertiesType", propOrder = {
    "maxOpenConnection",
    "inactivityTimeout",
    "addressExcludeList",
    "addressIncludeList",
    "hostNameExcludeList",
    "hostNameIncludeList",
    "customProperties",
    "socketReuseAddress"
})
public class TCPPropertiesType {

    /**
     * Number of concurrent connections in the WebContainer inbound channel. The default value is 128000 or 1024 times
     * 125. Under a heavy load, increase this value but check your operating system documentation for the limit.
     */
    @XmlElement(name = "MaxOpenConnection", defaultValue = "128000")
    protected int maxOpenConnection;
    /**
     * Maximum time, in milliseconds, allowed between disk I/O operations before a connection closes.
     */
    @XmlElement(name = "InactivityTimeout", defaultValue = "60000")
    protected int inactivityTimeout;
    /**
     * List of IP addresses that are not allowed to connect to this port.
     * Separate multiple IP addresses with a comma.
     * By default, no addresses are excluded.
     */
    @XmlElement(name = "AddressExcludeList", required = true)
    protected String addressExcludeList;
    /**
     * List of IP addresses that are allowed to connect to this port.
     * Separate multiple IP addresses with a comma.
     * By default, connections are allowed from all IP addresses.
     */
    @XmlElement(name = "AddressIncludeList", required = true)
    protected String addressIncludeList;
    /**
     * List of host names that is not allowed to connect to this port.
     * Separate multiple host names with a comma.
     * By default, no host names are excluded.
     */
    @XmlElement(name = "HostNameExcludeList", required = true)
    protected String hostNameExcludeList;
    /**
     * List of host names that is allowed to connect to this port.
     * Separate multiple host names with a comma.
     * By default, any host names are allowed to connect.
     */
    @XmlElement(name = "HostNameIncludeList", required = true)
    protected String hostNameIncludeList;
    // Optional; null when absent.
    @XmlElement(name = "CustomProperties")
    protected PropertiesType customProperties;
    /**
     * Allow the reuse of local addresses in bind operations.
     */
    @XmlElement(name = "SocketReuseAddress", defaultValue = "false")
    protected boolean socketReuseAddress;

    /**
     * Number of concurrent connections in the WebContainer inbound channel. The default value is 128000 or 1024 times
     * 125. Under a heavy load, increase this value but check your operating system documentation for the limit.
     * 
     */
    public int getMaxOpenConnection() {
        // A new object holds 0, not the schema default 128000 (1024 times 125).
        return maxOpenConnection;
    }

    /**
     * Sets the value of the maxOpenConnection property.
     * 
     */
    public void setMaxOpenConnection(int value) {
        // No bounds check; operating system limits are not enforced here.
        this.maxOpenConnection = value;
    }

    /**
     * 
     * Maximum time, in milliseconds, allowed between disk I/O operations before a connection closes.
     * 
     */
    public int getInactivityTimeout() {
        // Default 60000 ms, i.e. one minute.
        return inactivityTimeout;
    }

    /**
     * Sets the value of the inactivityTimeout property.
     * 
     */
    public void setInactivityTimeout(int value) {
        this.inactivityTimeout = value;
    }

    /**
     * List of IP addresses that are not allowed to connect to this port.
     * Separate multiple IP addresses with a comma.
     * By default, no addresses are excluded.
     * 
     * @return possible object is {@link String }
     */
    public String getAddressExcludeList() {
        // A comma separated string, returned unparsed.
        return addressExcludeList;
    }

    /**
     * Sets the value of the addressExcludeList property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setAddressExcludeList(String value) {
        this.addressExcludeList = value;
    }

    /**
     * List of IP addresses that are allowed to connect to this port.
     * Separate multiple IP addresses with a comma.
     * By default, connections are allowed from all IP addresses.
     * 
     * @return possible object is {@link String }
     */
    public String getAddressIncludeList() {
        // Empty or absent means all addresses are allowed per the field comment.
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
     * List of host names that is not allowed to connect to this port.
     * Separate multiple host names with a comma.
     * By default, no host names are excluded.
     * 
     * @return possible object is {@link String }
     */
    public String getHostNameExcludeList() {
        // Comma separated host names, unparsed.
        return hostNameExcludeList;
    }

    /**
     * Sets the value of the hostNameExcludeList property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setHostNameExcludeList(String value) {
        this.hostNameExcludeList = value;
    }

    /**
     * List of host names that is allowed to connect to this port.
     * Separate multiple host names with a comma.
     * By default, any host names are allowed to connect.
     * 
     * @return possible object is {@link String }
     */
    public String getHostNameIncludeList() {
        // Empty or absent means any host is allowed.
        return hostNameIncludeList;
    }

    /**
     * Sets the value of the hostNameIncludeList property.
     * 
     * @param value
     *     allowed object is {@link String }
     */
    public void setHostNameIncludeList(String value) {
        this.hostNameIncludeList = value;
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
     * Allow the reuse of local addresses in bind operations.
     * 
     */
    public boolean isSocketReuseAddress() {
        // Primitive, so absent and false read the same.
        return socketReuseAddress;
    }

    /**
     * Sets the value of the socketReuseAddress property.
     * 
     */
    public void setSocketReuseAddress(boolean value) {
        this.socketReuseAddress = value;
    }

}
