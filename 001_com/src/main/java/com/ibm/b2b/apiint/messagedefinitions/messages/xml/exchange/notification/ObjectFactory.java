/*
 * XmlRegistry marks this class as the factory JAXB uses to create each notification type in this
 * package, including the nested error entry.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }


    public NotifyErrorType createNotifyErrorType() {
        return new NotifyErrorType();
    }


    public NotificationMessage createNotificationMessage() {
        return new NotificationMessage();
    }


    public NotifyProgressType createNotifyProgressType() {
        return new NotifyProgressType();
    }


    public NotifySuccessType createNotifySuccessType() {
        return new NotifySuccessType();
    }


    /**
     * The nested class name is flattened into the method name.
     */
    public NotifyErrorType.Error createNotifyErrorTypeError() {
        return new NotifyErrorType.Error();
    }

}
