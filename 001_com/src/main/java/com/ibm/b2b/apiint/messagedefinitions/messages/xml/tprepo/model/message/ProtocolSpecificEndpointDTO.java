/*
 * Intermediate endpoint type with no fields of its own; @XmlSeeAlso lets JAXB read and write the
 * SFTP subtype wherever this type is declared.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolSpecificEndpointDTO")
@XmlSeeAlso({
	SFTPProtocolSpecificEndpointDTO.class
})
public class ProtocolSpecificEndpointDTO extends EndpointDTO {

}
