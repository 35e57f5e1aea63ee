package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceDefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.definition.WebServiceDefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProtocolDefinitionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProtocolDefinitionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolDefinitionType")
@XmlSeeAlso({ WebServiceDefinitionType.class, AS4OutboundSettingsType.class, AS4InboundSettingsType.class, WebServiceDefinition.class })
public abstract class ProtocolDefinitionType extends DefinitionType {

}
