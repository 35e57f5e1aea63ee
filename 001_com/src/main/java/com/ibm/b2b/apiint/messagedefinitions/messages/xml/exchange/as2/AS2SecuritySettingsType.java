package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.SecurityPolicySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2SecuritySettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS2SecuritySettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}SecurityPolicySettingsType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2SecuritySettingsType")
public class AS2SecuritySettingsType
    extends SecurityPolicySettingsType
{

}
