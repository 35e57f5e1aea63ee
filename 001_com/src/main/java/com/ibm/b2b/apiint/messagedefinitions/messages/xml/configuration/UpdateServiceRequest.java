/*
 * Wraps an UpdateServiceRequestBodyType under the root element UpdateServiceRequest, letting the
 * service update request travel as a complete XML document over the XMessage base.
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
@XmlRootElement(name = "UpdateServiceRequest")
public class UpdateServiceRequest extends XMessage {

    // required only informs a generated schema; missing Body input leaves this null.
    @XmlElement(name = "Body", required = true)
    protected UpdateServiceRequestBodyType body;

    public UpdateServiceRequestBodyType getBody() {
        return body;
    }

    public void setBody(UpdateServiceRequestBodyType value) {
        this.body = value;
    }

}
