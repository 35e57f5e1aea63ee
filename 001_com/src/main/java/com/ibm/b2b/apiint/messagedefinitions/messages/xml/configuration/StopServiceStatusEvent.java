/*
 * Wraps a StopServiceStatusEventBodyType under the root element StopServiceStatusEvent, so the
 * whole event can be marshalled and unmarshalled as one document on top of what XMessage carries.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes the schema type anonymous, so the class is reached through its root
 * element, not a named type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "StopServiceStatusEvent")
public class StopServiceStatusEvent extends XMessage {

    // required only marks Body as mandatory in a generated schema; without schema validation,
    // input lacking Body leaves this null.
    @XmlElement(name = "Body", required = true)
    protected StopServiceStatusEventBodyType body;

    public StopServiceStatusEventBodyType getBody() {
        return body;
    }

    public void setBody(StopServiceStatusEventBodyType value) {
        this.body = value;
    }

}
