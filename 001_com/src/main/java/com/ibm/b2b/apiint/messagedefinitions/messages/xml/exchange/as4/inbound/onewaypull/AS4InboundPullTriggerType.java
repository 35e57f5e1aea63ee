package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One way pull receive trigger type.
 * 
 * <p>
 * Java class for AS4InboundPullTriggerType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundPullTriggerType")
public class AS4InboundPullTriggerType
    extends TriggerType {

}
