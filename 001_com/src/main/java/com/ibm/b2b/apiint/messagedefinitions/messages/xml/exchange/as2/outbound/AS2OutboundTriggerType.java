package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2OutboundTriggerType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2OutboundTriggerType")
public class AS2OutboundTriggerType
    extends TriggerType
{


}
