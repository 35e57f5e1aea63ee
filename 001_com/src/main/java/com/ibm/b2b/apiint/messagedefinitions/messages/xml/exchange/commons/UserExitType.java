package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserExitType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UserExitType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType">
 *       &lt;sequence>
 *         &lt;element name="ExitProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}PropertiesType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="order" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="timeout" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserExitType", propOrder = { "exitProperties" })
public class UserExitType extends DefinitionType {

    // Optional nested properties. Null when the element is absent.
    @XmlElement(name = "ExitProperties")
    protected PropertiesType exitProperties;
    // Required in the schema, but held as a primitive. A document missing it yields 0 rather than
    // an error.
    @XmlAttribute(name = "order", required = true)
    protected int order;
    // Boxed so that "not given" can be told apart from an explicit value.
    @XmlAttribute(name = "timeout")
    protected Integer timeout;

    /**
     * Gets the value of the exitProperties property.
     *
     * @return possible object is {@link PropertiesType }
     *
     */
    public PropertiesType getExitProperties() {
        return exitProperties;
    }

    /**
     * Sets the value of the exitProperties property.
     *
     * @param value
     *            allowed object is {@link PropertiesType }
     *
     */
    public void setExitProperties(PropertiesType value) {
        this.exitProperties = value;
    }

    /**
     * Gets the value of the order property.
     *
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     *
     */
    public void setOrder(int value) {
        this.order = value;
    }

    /**
     * Gets the value of the timeout property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public int getTimeout() {
        // An absent timeout is reported as -1. An explicit timeout of -1 in the document is
        // therefore indistinguishable from no timeout.
        if (timeout == null) {
            return -1;
        } else {
            return timeout;
        }
    }

    /**
     * Sets the value of the timeout property.
     *
     * @param value
     *            allowed object is {@link Integer }
     *
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

}
