/*
 * Abstract JAXB-bound parent for delete-resource response messages; it extends XMessage and adds
 * no fields.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.DeletePerimeterServerResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.DeleteSecurityProfileResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers both concrete delete responses, so a context built from this type can also
 * bind them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResourceResponse")
@XmlSeeAlso({ DeletePerimeterServerResponse.class, DeleteSecurityProfileResponse.class })
public abstract class DeleteResourceResponse extends XMessage {

}
