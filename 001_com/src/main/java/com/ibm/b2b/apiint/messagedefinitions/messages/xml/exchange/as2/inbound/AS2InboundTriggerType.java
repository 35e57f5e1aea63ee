package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2InboundTriggerType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2InboundTriggerType")
public class AS2InboundTriggerType
    extends TriggerType
{


}
