package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4ProtocolSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ProtocolSettingsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * 
 * &lt;complexType name="ProtocolSettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * 
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolSettingsType")
@XmlSeeAlso({ AS4ProtocolSettingsType.class, 
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4ProtocolSettingsType.class,
	AS2SettingsType.class, WebServiceSettingsType.class })
public abstract class ProtocolSettingsType {
}
