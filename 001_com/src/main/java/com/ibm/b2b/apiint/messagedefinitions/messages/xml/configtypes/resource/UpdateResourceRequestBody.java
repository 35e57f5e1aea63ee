/*
 * Abstract JAXB-bound parent for update-request bodies with no fields; the security profile and
 * perimeter server body types extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.UpdatePerimeterServerRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.UpdateSecurityProfileRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB cannot create this abstract class, so unmarshalling needs the subclasses listed here to be
 * known to the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateResourceRequestBody")
@XmlSeeAlso({ UpdateSecurityProfileRequestBodyType.class, UpdatePerimeterServerRequestBodyType.class })
public abstract class UpdateResourceRequestBody {

}
