/*
 * Wraps an UndeployConfigurationStatusEventBodyType under the root element
 * UndeployConfigurationStatusEvent, so the status event travels as a complete XML document beside
 * the XMessage base.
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
@XmlRootElement(name = "UndeployConfigurationStatusEvent")
public class UndeployConfigurationStatusEvent extends XMessage {

    // required matters only to schema generation; input without Body leaves this null.
    @XmlElement(name = "Body", required = true)
    protected UndeployConfigurationStatusEventBodyType body;

    public UndeployConfigurationStatusEventBodyType getBody() {
        return body;
    }

    public void setBody(UndeployConfigurationStatusEventBodyType value) {
        this.body = value;
    }

}
