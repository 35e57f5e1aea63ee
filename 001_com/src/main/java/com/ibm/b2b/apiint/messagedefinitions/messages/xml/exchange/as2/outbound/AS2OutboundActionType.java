package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ActionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2OutboundActionType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2OutboundActionType")
public class AS2OutboundActionType
    extends ActionType
{


}
