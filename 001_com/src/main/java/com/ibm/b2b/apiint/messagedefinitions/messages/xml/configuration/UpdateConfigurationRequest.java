/*
 * Wraps an UpdateConfigurationRequestBodyType under the root element UpdateConfigurationRequest,
 * making the update request a standalone XML document on top of the XMessage base.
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
@XmlRootElement(name = "UpdateConfigurationRequest")
public class UpdateConfigurationRequest extends XMessage {

    // required only marks Body mandatory in a generated schema; unmarshalling input without it
    // leaves this null.
    @XmlElement(name = "Body", required = true)
    protected UpdateConfigurationRequestBodyType body;

    public UpdateConfigurationRequestBodyType getBody() {
        return body;
    }

    public void setBody(UpdateConfigurationRequestBodyType value) {
        this.body = value;
    }

}
