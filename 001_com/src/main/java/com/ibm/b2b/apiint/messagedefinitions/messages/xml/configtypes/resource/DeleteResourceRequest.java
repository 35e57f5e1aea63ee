/*
 * Abstract JAXB-bound parent for delete-resource request messages; it extends XMessage and
 * declares no fields.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.DeletePerimeterServerRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.DeleteSecurityProfileRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso brings the perimeter server and security profile delete requests into any JAXB
 * context that binds this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResourceRequest")
@XmlSeeAlso({ DeletePerimeterServerRequest.class, DeleteSecurityProfileRequest.class })
public abstract class DeleteResourceRequest extends XMessage {

}
