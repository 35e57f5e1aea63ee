/*
 * Root CreateTradingPartnersRequest message: inherited ReqXMessage content plus a required Body
 * with the partner to create.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "CreateTradingPartnersRequest")
public class CreateTradingPartnersRequest extends ReqXMessage {

    // Holds one CreateTradingPartnerBody, the same body type that the matching event message uses.
    @XmlElement(name = "Body", required = true)
    protected CreateTradingPartnerBody body;

    public CreateTradingPartnerBody getBody() {
        return body;
    }

    public void setBody(CreateTradingPartnerBody value) {
        this.body = value;
    }

}
