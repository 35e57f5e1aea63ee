/*
 * Defines the ServiceStatusEvent root element, which wraps one required Body of type
 * ServiceStatusEventBodyType after whatever elements XMessage binds. Callers fill the body through
 * setBody.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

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
@XmlRootElement(name = "ServiceStatusEvent")
public class ServiceStatusEvent
    extends XMessage
{

    // JAXB binds this field directly. The accessors do no checking, and a null body marshals with
    // no Body element at all.
    @XmlElement(name = "Body", required = true)
    protected ServiceStatusEventBodyType body;

    public ServiceStatusEvent() {

    }

    public ServiceStatusEventBodyType getBody() {
        return body;
    }

    public void setBody(ServiceStatusEventBodyType value) {
        this.body = value;
    }

}
