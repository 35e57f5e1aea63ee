/*
 * JAXB-bound notification message with three required elements, Status, Protocol and Timestamp,
 * followed by three optional detail elements for success, error and progress. Each detail element
 * has its own type. The class does not tie the Status value to which detail element is filled, so
 * callers keep them consistent.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationMessage", propOrder = {
        "status",
        "protocol",
        "timestamp",
        "notifySuccess",
        "notifyError",
        "notifyProgress"
})

public class NotificationMessage {

    // Element names are given explicitly with capitals, so renaming a field leaves the XML
    // unchanged.
    @XmlElement(name = "Status", required = true)
    protected NotificationState status;
    @XmlElement(name = "Protocol", required = true)
    protected String protocol;
    // Timestamp is plain text; no date format is parsed or checked here.
    @XmlElement(name = "Timestamp", required = true)
    protected String timestamp;
    // Left null, an optional element is omitted from the output rather than written empty.
    @XmlElement(name = "NotifySuccess")
    protected NotifySuccessType notifySuccess;
    @XmlElement(name = "NotifyError")
    protected NotifyErrorType notifyError;
    @XmlElement(name = "NotifyProgress")
    protected NotifyProgressType notifyProgress;

    public NotificationState getStatus() {
        return status;
    }

    public void setStatus(NotificationState value) {
        this.status = value;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String value) {
        this.protocol = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    public NotifySuccessType getNotifySuccess() {
        return notifySuccess;
    }

    public void setNotifySuccess(NotifySuccessType value) {
        this.notifySuccess = value;
    }

    public NotifyErrorType getNotifyError() {
        return notifyError;
    }

    public void setNotifyError(NotifyErrorType value) {
        this.notifyError = value;
    }

    public NotifyProgressType getNotifyProgress() {
        return notifyProgress;
    }

    public void setNotifyProgress(NotifyProgressType value) {
        this.notifyProgress = value;
    }

}
