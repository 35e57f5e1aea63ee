/*
 * Wraps an UpdateConfigurationResponseBodyType under the root element UpdateConfigurationResponse,
 * so the response can be marshalled as one XML document beside the XMessage base.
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
@XmlRootElement(name = "UpdateConfigurationResponse")
public class UpdateConfigurationResponse extends XMessage {

    // Marked required for schema generation only; a Body-less document still unmarshals with this
    // null.
    @XmlElement(name = "Body", required = true)
    protected UpdateConfigurationResponseBodyType body;

    public UpdateConfigurationResponseBodyType getBody() {
        return body;
    }

    public void setBody(UpdateConfigurationResponseBodyType value) {
        this.body = value;
    }

}
