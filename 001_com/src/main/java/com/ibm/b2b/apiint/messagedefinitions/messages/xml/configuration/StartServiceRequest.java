/*
 * Defines the StartServiceRequest root element, which wraps one required Body of type
 * StartServiceRequestBodyType after any elements XMessage binds. The body is attached through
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
@XmlRootElement(name = "StartServiceRequest")
public class StartServiceRequest
    extends XMessage
{

    // JAXB reads and writes this field directly, not through the accessors. If it is left null, no
    // Body element is produced.
    @XmlElement(name = "Body", required = true)
    protected StartServiceRequestBodyType body;

    public StartServiceRequest() {

    }

    public StartServiceRequestBodyType getBody() {
        return body;
    }

    public void setBody(StartServiceRequestBodyType value) {
        this.body = value;
    }

}
