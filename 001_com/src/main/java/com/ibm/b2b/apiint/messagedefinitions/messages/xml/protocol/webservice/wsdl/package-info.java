/**
 * Puts the WSDLCreationRequest and WSDLCreationResponse roots in the wsdl namespace; the child
 * elements they declare stay unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/protocol/webservice/wsdl")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.webservice.wsdl;

import javax.xml.bind.annotation.XmlSchema;
