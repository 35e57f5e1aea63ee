/*
 * Abstract JAXB-bound parent for delete-request bodies with no fields; the security profile and
 * perimeter server body types extend it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.DeletePerimeterServerRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.DeleteSecurityProfileRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Being abstract, this type can only be unmarshalled as one of the subclasses listed here, which
 * XmlSeeAlso makes known to the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResourceRequestBody")
@XmlSeeAlso({ DeleteSecurityProfileRequestBodyType.class, DeletePerimeterServerRequestBodyType.class })
public abstract class DeleteResourceRequestBody {

}
