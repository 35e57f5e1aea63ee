/*
 * JAXB-mapped enum of three notification states; XML values are the constant names, underscore
 * included, as in IN_PROGRESS.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NotificationState")
@XmlEnum
public enum NotificationState {

    SUCCESS,
    ERROR,
    IN_PROGRESS;

    public String value() {
        return name();
    }

    /**
     * Unmatched text throws IllegalArgumentException.
     */
    public static NotificationState fromValue(String v) {
        return valueOf(v);
    }

}
