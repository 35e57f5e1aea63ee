/*
 * Inbound web service exchange profile that takes all its content from the general exchange
 * profile and only gives it its own XML type name for binding.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceInboundExchangeProfileType")
public class WebServiceInboundExchangeProfileType
    extends ExchangeProfileType
{


}
