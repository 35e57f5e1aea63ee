/*
 * Abstract JAXB-bound parent for update-resource response messages; it extends XMessage and adds
 * no fields.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.UpdatePerimeterServerResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.UpdateSecurityProfileResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers the perimeter server and security profile update responses with any context
 * built from this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateResourceResponse")
@XmlSeeAlso({ UpdatePerimeterServerResponse.class, UpdateSecurityProfileResponse.class })
public abstract class UpdateResourceResponse extends XMessage {

}
