/*
 * Wraps an UndeployConfigurationRequestBodyType under the root element
 * UndeployConfigurationRequest, making the request a self-contained XML document beside the
 * XMessage base.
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
@XmlRootElement(name = "UndeployConfigurationRequest")
public class UndeployConfigurationRequest extends XMessage {

    // required affects only schema generation, so a Body-less document unmarshals with this left
    // null.
    @XmlElement(name = "Body", required = true)
    protected UndeployConfigurationRequestBodyType body;

    public UndeployConfigurationRequestBodyType getBody() {
        return body;
    }

    public void setBody(UndeployConfigurationRequestBodyType value) {
        this.body = value;
    }

}
