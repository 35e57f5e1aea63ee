/*
 * Wraps an UndeployConfigurationResponseBodyType under the root element
 * UndeployConfigurationResponse, so the response can be written and read as one XML document on
 * top of the XMessage base.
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
@XmlRootElement(name = "UndeployConfigurationResponse")
public class UndeployConfigurationResponse extends XMessage {

    // Flagged required for a generated schema only; without validation a missing Body unmarshals
    // as null here.
    @XmlElement(name = "Body", required = true)
    protected UndeployConfigurationResponseBodyType body;

    public UndeployConfigurationResponseBodyType getBody() {
        return body;
    }

    public void setBody(UndeployConfigurationResponseBodyType value) {
        this.body = value;
    }

}
