package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.event.core.Event;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/}Event"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                                 "body"
})
@XmlRootElement(name = "EventMessage")
public class EventMessage extends XMessage {

    // The declared type is Event, so a subclass body is marshalled with xsi:type only if that
    // subclass is known to the JAXBContext.
    @XmlElement(name = "Body", required = true)
    protected Event body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is
     *         {@link Event }
     * 
     */
    public Event getBody() {
        // Null until set or unmarshalled from a Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is
     *            {@link Event }
     * 
     */
    public void setBody(Event value) {
        // Any Event subclass may be stored here, and its type must be registered with the JAXB
        // context used to marshal it.
        this.body = value;
    }

}
