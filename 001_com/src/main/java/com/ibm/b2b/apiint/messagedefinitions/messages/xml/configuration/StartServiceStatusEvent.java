/*
 * Defines the StartServiceStatusEvent root element, which wraps one required Body of type
 * StartServiceStatusEventBodyType after any elements XMessage binds. The body is attached with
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
@XmlRootElement(name = "StartServiceStatusEvent")
public class StartServiceStatusEvent
    extends XMessage
{

    // JAXB binds this field directly. No check prevents a null body, which marshals as a missing
    // Body element.
    @XmlElement(name = "Body", required = true)
    protected StartServiceStatusEventBodyType body;

    public StartServiceStatusEvent() {

    }


    public StartServiceStatusEventBodyType getBody() {
        return body;
    }

    public void setBody(StartServiceStatusEventBodyType value) {
        this.body = value;
    }

}
