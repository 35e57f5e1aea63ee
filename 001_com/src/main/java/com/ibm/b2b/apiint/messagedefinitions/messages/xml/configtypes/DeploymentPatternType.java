/*
 * Maps the single-valued DeploymentPatternType schema enumeration to a Java enum for JAXB.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;


@XmlType(name = "DeploymentPatternType")
@XmlEnum
public enum DeploymentPatternType {

    DEPLOY_ALL;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any string other than DEPLOY_ALL, and
     * NullPointerException for null.
     */
    public static DeploymentPatternType fromValue(String v) {
        return valueOf(v);
    }

}
