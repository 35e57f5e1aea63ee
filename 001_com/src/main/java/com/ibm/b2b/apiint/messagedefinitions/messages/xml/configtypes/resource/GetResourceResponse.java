/*
 * Abstract JAXB-bound parent for single-resource get responses; it extends XMessage and adds no
 * fields.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.GetPerimeterServerResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.GetSecurityProfileResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers the perimeter server and security profile get responses with any context
 * built from this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetResourceResponse")
@XmlSeeAlso({ GetPerimeterServerResponse.class, GetSecurityProfileResponse.class })
public abstract class GetResourceResponse extends XMessage {

}
