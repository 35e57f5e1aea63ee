package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the HTTP properties for the transport.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPPropertiesType", propOrder = {
    "tcpChannelProperties",
    "httpChannelProperties"
})
@XmlSeeAlso({
    // Lets JAXB know the HTTPS subclass so an element typed as this class can carry HTTPS content
    // via xsi:type.
    HTTPSPropertiesType.class
})
public class HTTPPropertiesType {

    /**
     * Contains the TCP Channel properties applicable to HTTP transports.
     */
    @XmlElement(name = "TCPChannelProperties", required = true)
    protected TCPPropertiesType tcpChannelProperties;
    /**
     * Contains the HTTP Channel properties applicable to the HTTP and HTTPS transport.
     */
    @XmlElement(name = "HTTPChannelProperties", required = true)
    protected HTTPChannelPropertiesType httpChannelProperties;

    /**
     * Contains the TCP Channel properties applicable to HTTP transports.
     * 
     * @return possible object is {@link TCPPropertiesType }
     */
    public TCPPropertiesType getTCPChannelProperties() {
        // The getter name differs from the field name; JAXB uses the field because access type is
        // FIELD.
        return tcpChannelProperties;
    }

    /**
     * Sets the value of the tcpChannelProperties property.
     * 
     * @param value
     *     allowed object is {@link TCPPropertiesType }
     */
    public void setTCPChannelProperties(TCPPropertiesType value) {
        this.tcpChannelProperties = value;
    }

    /**
     * Contains the HTTP Channel properties applicable to the HTTP and HTTPS transport.
     * 
     * @return possible object is {@link HTTPChannelPropertiesType }
     */
    public HTTPChannelPropertiesType getHTTPChannelProperties() {
        // Shared by HTTPS through inheritance, so changes here affect both transports.
        return httpChannelProperties;
    }

    /**
     * Sets the value of the httpChannelProperties property.
     * 
     * @param value
     *     allowed object is {@link HTTPChannelPropertiesType }
     */
    public void setHTTPChannelProperties(HTTPChannelPropertiesType value) {
        this.httpChannelProperties = value;
    }

}
