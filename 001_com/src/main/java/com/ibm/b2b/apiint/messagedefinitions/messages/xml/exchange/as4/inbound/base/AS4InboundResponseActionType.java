/*
 * Binds the schema complex type AS4InboundResponseActionType to a JAXB class with field access
 * that declares no fields, so it carries only the content mapped by ActionType.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull.ResponseActionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4InboundResponseActionType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundResponseActionType")
@XmlSeeAlso({
    // Listing the two-way push-pull response subclass lets a JAXB context built from this class
    // read and write that subtype as well.
    ResponseActionType.class
})
public class AS4InboundResponseActionType
    extends ActionType
{


}
