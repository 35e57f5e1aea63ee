package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TargetHTTPServersType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TargetHTTPServersType">
 *   &lt;sequence>
 *     &lt;element name="HTTPServerList" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}HTTPServerList" minOccurs="0"/>
 *     &lt;element name="AllHTTPServers" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetHTTPServersType", propOrder = { "httpServerList", "allHTTPServers" })
public class TargetHTTPServersType {

    // Optional list. Null means the element was absent, which is distinct from an empty list.
    @XmlElement(name = "HTTPServerList")
    protected HTTPServerList httpServerList;
    // The schema default of true is applied by JAXB only when the element is present but empty. If
    // it is wholly absent, this stays null.
    @XmlElement(name = "AllHTTPServers", defaultValue = "true")
    protected Boolean allHTTPServers;

    /**
     * Gets the value of the httpServerList property.
     *
     * @return possible object is {@link HTTPServerList }
     *
     */
    public HTTPServerList getHTTPServerList() {
        return httpServerList;
    }

    /**
     * Sets the value of the httpServerList property.
     *
     * @param value
     *            allowed object is {@link HTTPServerList }
     *
     */
    public void setHTTPServerList(HTTPServerList value) {
        this.httpServerList = value;
    }

    /**
     * Gets the value of the allHTTPServers property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isAllHTTPServers() {
        // May return null. Unboxing it straight into a boolean throws NullPointerException, so
        // callers must treat null explicitly.
        return allHTTPServers;
    }

    /**
     * Sets the value of the allHTTPServers property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setAllHTTPServers(Boolean value) {
        this.allHTTPServers = value;
    }

}
