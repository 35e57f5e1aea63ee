/*
 * Abstract JAXB-bound parent for get-response bodies with no fields; the security profile and
 * perimeter server body types extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.GetPerimeterServerResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.GetSecurityProfileResponseBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Being abstract, this type is unmarshalled only as one of the listed subclasses, which XmlSeeAlso
 * adds to the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetResourceResponseBody")
@XmlSeeAlso({ GetSecurityProfileResponseBodyType.class, GetPerimeterServerResponseBodyType.class })
public abstract class GetResourceResponseBody {

}
