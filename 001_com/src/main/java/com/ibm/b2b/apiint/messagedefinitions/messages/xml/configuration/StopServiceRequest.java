/*
 * Defines the StopServiceRequest root element, which wraps one required Body of type
 * StopServiceRequestBodyType after any elements XMessage binds. The body is filled through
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
@XmlRootElement(name = "StopServiceRequest")
public class StopServiceRequest
    extends XMessage
{

    // JAXB binds this field directly. The setter stores whatever it receives, and a null value
    // leaves the Body element out.
    @XmlElement(name = "Body", required = true)
    protected StopServiceRequestBodyType body;

    public StopServiceRequest() {

    }

    public StopServiceRequestBodyType getBody() {
        return body;
    }

    public void setBody(StopServiceRequestBodyType value) {
        this.body = value;
    }

}
