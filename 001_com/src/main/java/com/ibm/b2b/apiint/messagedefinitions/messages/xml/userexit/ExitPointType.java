/*
 * Maps the XML ExitPointType enumeration to four Java constants, each written as its own name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ExitPointType")
@XmlEnum
public enum ExitPointType {

    PREPROCESS,
    POSTPROCESS,
    PREDELIVERY,
    POSTDELIVERY;

    public String value() {
        return name();
    }

    /**
     * Unknown strings throw IllegalArgumentException; null throws NullPointerException.
     */
    public static ExitPointType fromValue(String v) {
        return valueOf(v);
    }

}
