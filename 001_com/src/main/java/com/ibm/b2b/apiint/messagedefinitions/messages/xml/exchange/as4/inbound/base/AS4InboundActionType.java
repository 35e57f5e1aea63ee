/*
 * Binds the schema complex type AS4InboundActionType to a JAXB class with field access that
 * declares no fields of its own, so its XML content is only what ActionType maps.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.AS4InboundPullActionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4InboundActionType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundActionType")
@XmlSeeAlso({
    // Registering the subclass makes a JAXB context built from this class also able to bind the
    // pull action variant.
    AS4InboundPullActionType.class
})
public class AS4InboundActionType
    extends ActionType
{


}
