/*
 * Root XML element CommunicationsVisibilityEvent, which wraps one
 * CommunicationsVisibilityEventBodyType under a Body child and inherits whatever XMessage
 * declares.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "CommunicationsVisibilityEvent")
public class CommunicationsVisibilityEvent extends XMessage {

    // Required in the schema, but setBody takes null without a check. With field access, JAXB
    // reads and writes this field directly, not through the accessors.
    @XmlElement(name = "Body", required = true)
    protected CommunicationsVisibilityEventBodyType body;

    public CommunicationsVisibilityEventBodyType getBody() {
        return body;
    }

    public void setBody(CommunicationsVisibilityEventBodyType value) {
        this.body = value;
    }

}
