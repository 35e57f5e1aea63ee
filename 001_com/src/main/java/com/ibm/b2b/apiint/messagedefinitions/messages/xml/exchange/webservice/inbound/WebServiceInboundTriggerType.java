/*
 * Inbound web service trigger that extends the general exchange trigger with nothing new, so the
 * inbound Trigger element has its own XML type.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceInboundTriggerType")
public class WebServiceInboundTriggerType
    extends TriggerType
{


}
