/*
 * Inbound web service variant of the general exchange action; it adds no fields and is bound by
 * field access under its own XML type name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ActionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceInboundActionType")
public class WebServiceInboundActionType
    extends ActionType
{


}
