/*
 * Abstract JAXB-bound parent for update-resource request messages; it extends XMessage and
 * declares no fields.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.UpdatePerimeterServerRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.UpdateSecurityProfileRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso adds both concrete update requests to any JAXB context that binds this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateResourceRequest")
@XmlSeeAlso({ UpdatePerimeterServerRequest.class, UpdateSecurityProfileRequest.class })
public abstract class UpdateResourceRequest extends XMessage {

}
