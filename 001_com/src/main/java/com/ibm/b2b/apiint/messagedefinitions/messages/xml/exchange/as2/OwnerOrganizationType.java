package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OwnerOrganizationType complex type, an extension of OrganizationType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OwnerOrganizationType")
public class OwnerOrganizationType
    extends OrganizationType
{

}
