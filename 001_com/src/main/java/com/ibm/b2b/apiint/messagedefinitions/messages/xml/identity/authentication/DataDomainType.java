/*
 * Enum of data domains with a single constant, which is bound to XML by its constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataDomainType")
@XmlEnum
public enum DataDomainType {

    DD_DEFAULT_ORG;

    public String value() {
        return name();
    }

    /**
     * valueOf throws for any string other than DD_DEFAULT_ORG.
     */
    public static DataDomainType fromValue(String v) {
        return valueOf(v);
    }

}
