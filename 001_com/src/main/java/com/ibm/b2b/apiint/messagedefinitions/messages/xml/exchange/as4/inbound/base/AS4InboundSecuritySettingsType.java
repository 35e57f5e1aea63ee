/*
 * Binds the schema complex type AS4InboundSecuritySettingsType to a JAXB class that extends
 * SecurityPolicySettingsType without adding fields; ObjectFactory wraps it as the
 * AS4ConnectionSettings element, which substitutes for SecuritySettings.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.SecurityPolicySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.PullResponseConnSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4InboundSecuritySettingsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundSecuritySettingsType")
@XmlSeeAlso({
    // The pull-response connection settings type is a subclass of this one, so it must be
    // registered for JAXB to bind it through this class.
    PullResponseConnSettingsType.class
})
public class AS4InboundSecuritySettingsType
    extends SecurityPolicySettingsType
{


}
