package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.SecurityPolicySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull.AS4OutboundPullConnSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ResponseConnSettingsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ResponseConnSettingsType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}SecurityPolicySettingsType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseConnSettingsType")
@XmlSeeAlso({ AS4OutboundPullConnSettingsType.class })
public class ResponseConnSettingsType extends SecurityPolicySettingsType {

}
