/*
 * Holds a progress notification's two required text elements, ProgressMessage then Details, bound
 * through its fields. XmlSeeAlso adds NotifyProgressMessage to any JAXB context that binds this
 * class.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification.NotifyProgressMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyProgressType", propOrder = {
        "progressMessage",
        "details"
})
@XmlSeeAlso({
        NotifyProgressMessage.class
})

public class NotifyProgressType {

    @XmlElement(name = "ProgressMessage", required = true)
    protected String progressMessage;
    // Required only in a generated schema; the setter accepts null, and a null value omits the
    // element on output.
    @XmlElement(name = "Details", required = true)
    protected String details;

    public String getProgressMessage() {
        return progressMessage;
    }

    public void setProgressMessage(String value) {
        this.progressMessage = value;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String value) {
        this.details = value;
    }

}
