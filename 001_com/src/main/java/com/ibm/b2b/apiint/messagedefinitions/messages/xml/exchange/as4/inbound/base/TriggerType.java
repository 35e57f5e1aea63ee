/*
 * Binds this package's TriggerType complex type to a JAXB class that adds no fields. Its
 * superclass is the exchange-package TriggerType, written fully qualified because this class
 * already uses that simple name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.AS4InboundPullTriggerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.PullRequestConfType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync.AS4InboundTriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TriggerType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggerType")
@XmlSeeAlso({
    // Five subclasses are registered, three of them named AS4InboundTriggerType; the imported
    // two-way sync one stays short, and the push-pull and one-way push ones are fully qualified so
    // the names don't clash.
    AS4InboundTriggerType.class,
    com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull.AS4InboundTriggerType.class,
    AS4InboundPullTriggerType.class,
    PullRequestConfType.class,
    com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush.AS4InboundTriggerType.class
})
public class TriggerType
    extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.TriggerType
{


}
