package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundExchangeProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundExchangeProfileOneWayPushType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundExchangeProfileOneWayPushType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundExchangeProfileType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundExchangeProfileOneWayPushType")
public class AS4OutboundExchangeProfileOneWayPushType
    extends AS4OutboundExchangeProfileType
{


}
