/*
 * Holds a success notification's two required text elements, SuccessMessage then Details, bound
 * through its fields. XmlSeeAlso adds NotifySuccessMessage to any JAXB context that binds this
 * class.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification.NotifySuccessMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifySuccessType", propOrder = {
        "successMessage",
        "details"
})
@XmlSeeAlso({
        NotifySuccessMessage.class
})


public class NotifySuccessType {

    @XmlElement(name = "SuccessMessage", required = true)
    protected String successMessage;
    // Marked required, yet the setter accepts null, and a null value drops the element from
    // output.
    @XmlElement(name = "Details", required = true)
    protected String details;

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String value) {
        this.successMessage = value;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String value) {
        this.details = value;
    }

}
