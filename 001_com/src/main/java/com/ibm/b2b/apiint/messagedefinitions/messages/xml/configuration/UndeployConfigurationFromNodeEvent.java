/*
 * Wraps an UndeployConfigurationFromNodeEventBodyType under the root element
 * UndeployConfigurationFromNodeEvent, letting the event travel as a standalone XML document
 * alongside the XMessage base.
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
@XmlRootElement(name = "UndeployConfigurationFromNodeEvent")
public class UndeployConfigurationFromNodeEvent extends XMessage {

    // Marked required for schema purposes only; a message without Body still unmarshals, leaving
    // this null for callers to check.
    @XmlElement(name = "Body", required = true)
    protected UndeployConfigurationFromNodeEventBodyType body;

    public UndeployConfigurationFromNodeEventBodyType getBody() {
        return body;
    }

    public void setBody(UndeployConfigurationFromNodeEventBodyType value) {
        this.body = value;
    }

}
