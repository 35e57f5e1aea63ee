package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotifyErrorType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for notifyErrorMessage complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="notifyErrorMessage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/notification}notifyErrorType">
 *       &lt;sequence>
 *         &lt;element name="action" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mep" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="refToMessageInError" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fault" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyErrorMessage", propOrder = {
        "action",
        "mep",
        "refToMessageInError",
        "fault"
})
public class NotifyErrorMessage
        extends NotifyErrorType {

    // Marked required in the schema, but nothing here checks it; a null value is simply left out
    // when marshalling.
    @XmlElement(required = true)
    protected String action;
    @XmlElement(required = true)
    protected String mep;
    @XmlElement(required = true)
    protected String refToMessageInError;
    // The only optional field; null means no fault element is written, and it stays null after
    // unmarshalling if the element is absent.
    protected String fault;

    /**
     * Gets the value of the action property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAction() {
        // Null is returned when the value was never set or the element was absent from the input.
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

    /**
     * Gets the value of the refToMessageInError property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRefToMessageInError() {
        return refToMessageInError;
    }

    /**
     * Sets the value of the refToMessageInError property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRefToMessageInError(String value) {
        // The value is stored as is, with no check that it names an existing message.
        this.refToMessageInError = value;
    }

    /**
     * Gets the value of the fault property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFault() {
        return fault;
    }

    /**
     * Sets the value of the fault property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFault(String value) {
        this.fault = value;
    }

}
