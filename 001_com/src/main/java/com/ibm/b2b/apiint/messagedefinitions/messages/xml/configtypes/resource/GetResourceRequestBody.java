/*
 * Abstract JAXB-bound parent for get-request bodies with no fields; the security profile and
 * perimeter server body types extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.GetPerimeterServerRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.GetSecurityProfileRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB cannot instantiate this abstract class, so a body is unmarshalled as one of the subclasses
 * named here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetResourceRequestBody")
@XmlSeeAlso({ GetSecurityProfileRequestBodyType.class, GetPerimeterServerRequestBodyType.class })
public abstract class GetResourceRequestBody {

}
