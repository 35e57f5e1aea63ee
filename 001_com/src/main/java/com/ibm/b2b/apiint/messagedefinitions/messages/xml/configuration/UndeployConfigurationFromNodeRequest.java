/*
 * Wraps an UndeployConfigurationFromNodeRequestBodyType under the root element
 * UndeployConfigurationFromNodeRequest, so the request can be marshalled as a complete XML
 * document on top of the XMessage base.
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
@XmlRootElement(name = "UndeployConfigurationFromNodeRequest")
public class UndeployConfigurationFromNodeRequest extends XMessage {

    // required only shapes a generated schema; JAXB still accepts input without Body and leaves
    // this field null.
    @XmlElement(name = "Body", required = true)
    protected UndeployConfigurationFromNodeRequestBodyType body;

    public UndeployConfigurationFromNodeRequestBodyType getBody() {
        return body;
    }

    public void setBody(UndeployConfigurationFromNodeRequestBodyType value) {
        this.body = value;
    }

}
