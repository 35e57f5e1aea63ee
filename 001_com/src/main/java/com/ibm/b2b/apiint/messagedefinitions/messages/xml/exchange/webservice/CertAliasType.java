/*
 * Binds the CertAliasType XML type, whose only content is a required alias element with a plain
 * getter and setter.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertAliasType", propOrder = {
    "alias"
})
public class CertAliasType {

    // The required flag marks the element as mandatory in the schema; the setter itself still
    // accepts null.
    @XmlElement(required = true)
    protected String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

}
