package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.ConnectionSettingsAbsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Receive pull request connection settings.
 * 
 * <p>
 * Java class for PullRequestConnSettingsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullRequestConnSettingsType")
public class PullRequestConnSettingsType
    extends ConnectionSettingsAbsType {

}
