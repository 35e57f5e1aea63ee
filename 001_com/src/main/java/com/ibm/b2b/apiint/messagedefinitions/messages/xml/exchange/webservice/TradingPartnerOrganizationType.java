/*
 * Adds nothing to OrganizationType; it exists so that the XML type name
 * TradingPartnerOrganizationType binds to its own Java class.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerOrganizationType")
public class TradingPartnerOrganizationType
    extends OrganizationType
{


}
