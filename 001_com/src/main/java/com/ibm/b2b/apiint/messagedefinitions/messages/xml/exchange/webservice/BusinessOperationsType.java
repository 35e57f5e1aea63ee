/*
 * Binds a web service's operation names as repeated Operation elements. The outbound subclass is
 * registered through XmlSeeAlso so that one JAXB context covers both classes.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessOperationsType", propOrder = {
    "operation"
})
@XmlSeeAlso({
    com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.BusinessOperationsType.class
})
public class BusinessOperationsType {

    @XmlElement(name = "Operation", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", required = true)
    protected List<String> operation;

    public List<String> getOperation() {
        // The list is created on the first call, so the getter never returns null; with no setter,
        // callers add names to the live list directly.
        if (operation == null) {
            operation = new ArrayList<String>();
        }
        return this.operation;
    }

}
