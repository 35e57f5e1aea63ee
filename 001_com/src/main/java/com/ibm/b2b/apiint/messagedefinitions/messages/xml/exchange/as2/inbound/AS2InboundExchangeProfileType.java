package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2InboundExchangeProfileType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2InboundExchangeProfileType")
public class AS2InboundExchangeProfileType
    extends ExchangeProfileType
{


}
