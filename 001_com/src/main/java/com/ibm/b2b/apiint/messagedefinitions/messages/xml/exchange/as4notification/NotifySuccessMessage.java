package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotifySuccessType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for notifySuccessMessage complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="notifySuccessMessage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/notification}notifySuccessType">
 *       &lt;sequence>
 *         &lt;element name="refToMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="action" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mep" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifySuccessMessage", propOrder = {
        "refToMessage",
        "action",
        "mep"
})
public class NotifySuccessMessage
        extends NotifySuccessType {

    // Same three required fields and the same order as the progress message, but this binds a
    // separate schema type on a different base type.
    @XmlElement(required = true)
    protected String refToMessage;
    @XmlElement(required = true)
    protected String action;
    @XmlElement(required = true)
    protected String mep;

    /**
     * Gets the value of the refToMessage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRefToMessage() {
        // Null is returned when the value was never set or the element was absent from the input.
        return refToMessage;
    }

    /**
     * Sets the value of the refToMessage property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRefToMessage(String value) {
        // Stored as given; required in the schema but not enforced here, so null is left out when
        // marshalling.
        this.refToMessage = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the mep property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMep() {
        return mep;
    }

    /**
     * Sets the value of the mep property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMep(String value) {
        this.mep = value;
    }

}
