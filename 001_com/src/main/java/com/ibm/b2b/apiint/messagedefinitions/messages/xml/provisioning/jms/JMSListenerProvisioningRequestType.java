package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.listener.JMSListenerProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.rr.JMSRRListenerProvisioningRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JMSListenerProvisioningRequestType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JMSListenerProvisioningRequestType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="instanceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="jndiURL" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="contextFactory" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="connectionFactory" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="destinationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="destinationType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="messageSelector" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JMSListenerProvisioningRequestType", propOrder = {
    "instanceName",
    "jndiURL",
    "contextFactory",
    "connectionFactory",
    "destinationName",
    "destinationType",
    "messageSelector"
})
@XmlSeeAlso({
    // Listing both subclasses lets a JAXBContext built from this base type also know the two
    // root-element requests, so either can be unmarshalled through it.
    JMSRRListenerProvisioningRequest.class,
    JMSListenerProvisioningRequest.class
})
public class JMSListenerProvisioningRequestType {

    // Every field is required = true, so the schema expects all seven elements, and in the
    // propOrder sequence; JAXB does not reject a null here on marshal, it simply omits the
    // element.
    @XmlElement(required = true)
    protected String instanceName;
    @XmlElement(required = true)
    protected String jndiURL;
    @XmlElement(required = true)
    protected String contextFactory;
    @XmlElement(required = true)
    protected String connectionFactory;
    @XmlElement(required = true)
    protected String destinationName;
    @XmlElement(required = true)
    protected String destinationType;
    // Even the message selector is required, so a caller wanting no filter must still send the
    // element, for example empty, rather than leave it out.
    @XmlElement(required = true)
    protected String messageSelector;

    /**
     * Gets the value of the instanceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstanceName() {
        // Returns null until set or unmarshalled; nothing here supplies a default.
        return instanceName;
    }

    /**
     * Sets the value of the instanceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    /**
     * Gets the value of the jndiURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJndiURL() {
        // Held as a plain string; this class neither parses nor checks the URL.
        return jndiURL;
    }

    /**
     * Sets the value of the jndiURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJndiURL(String value) {
        // No validation on set; a null value makes the element disappear from the marshalled
        // output.
        this.jndiURL = value;
    }

    /**
     * Gets the value of the contextFactory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContextFactory() {
        // Plain string; nothing here checks or resolves the factory name.
        return contextFactory;
    }

    /**
     * Sets the value of the contextFactory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContextFactory(String value) {
        this.contextFactory = value;
    }

    /**
     * Gets the value of the connectionFactory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * Sets the value of the connectionFactory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConnectionFactory(String value) {
        this.connectionFactory = value;
    }

    /**
     * Gets the value of the destinationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestinationName() {
        return destinationName;
    }

    /**
     * Sets the value of the destinationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestinationName(String value) {
        this.destinationName = value;
    }

    /**
     * Gets the value of the destinationType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestinationType() {
        // Free text; nothing here restricts it to a fixed set of destination kinds.
        return destinationType;
    }

    /**
     * Sets the value of the destinationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestinationType(String value) {
        this.destinationType = value;
    }

    /**
     * Gets the value of the messageSelector property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessageSelector() {
        return messageSelector;
    }

    /**
     * Sets the value of the messageSelector property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessageSelector(String value) {
        // Stored as given; nothing here parses the selector syntax.
        this.messageSelector = value;
    }

}
