/*
 * Abstract JAXB-bound parent for create-request bodies with no fields; the security profile and
 * perimeter server body types extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.CreatePerimeterServerRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.CreateSecurityProfileRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB cannot instantiate an abstract class, so unmarshalling a body relies on the concrete
 * subclasses named here being known to the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateResourceRequestBody")
@XmlSeeAlso({ CreateSecurityProfileRequestBodyType.class, CreatePerimeterServerRequestBodyType.class })
public abstract class CreateResourceRequestBody {

}
