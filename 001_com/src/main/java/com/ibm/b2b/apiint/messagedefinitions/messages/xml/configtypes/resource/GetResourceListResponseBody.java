/*
 * Abstract JAXB-bound parent for list response bodies that declares no fields; the security
 * profile and perimeter server list bodies extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.GetPerimeterServerListResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.GetSecurityProfileListResponseBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * As the type is abstract, unmarshalling a body produces one of the subclasses listed here, which
 * XmlSeeAlso makes known.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetResourceListResponseBody")
@XmlSeeAlso({ GetSecurityProfileListResponseBodyType.class, GetPerimeterServerListResponseBodyType.class })
public abstract class GetResourceListResponseBody {

}
