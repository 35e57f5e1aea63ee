/*
 * Error-handling policy made of three optional parts, report, notify and notifications, each a
 * separate bean that is null when not given.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorHandlingType", propOrder = {
    "reportErrors",
    "notifyErrors",
    "notifications"
})
public class ErrorHandlingType {

  // With no XmlElement annotations, FIELD access binds all three fields as optional elements named
  // after the fields, written in propOrder order.
  protected ReportErrorType reportErrors;
  protected NotifyErrorType notifyErrors;
  protected NotificationsType notifications;

  public ReportErrorType getReportErrors() {
    return reportErrors;
  }

  public void setReportErrors(ReportErrorType value) {
    this.reportErrors = value;
  }

  public NotifyErrorType getNotifyErrors() {
    return notifyErrors;
  }

  public void setNotifyErrors(NotifyErrorType value) {
    this.notifyErrors = value;
  }

  public NotificationsType getNotifications() {
    return notifications;
  }

  // A null value is left out of the marshalled output rather than written as an empty element.
  public void setNotifications(NotificationsType value) {
    this.notifications = value;
  }
}
