package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.SecurityPolicySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OutboundSecurityPolicySettingsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="OutboundSecurityPolicySettingsType">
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
@XmlType(name = "OutboundSecurityPolicySettingsType")
@XmlSeeAlso({ AS4OutboundSecuritySettingType.class })
public class OutboundSecurityPolicySettingsType extends
		SecurityPolicySettingsType {

}
