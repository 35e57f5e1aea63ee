/**
 * Puts the WebServiceDefinition root in the protocol definition namespace, while its local wsdl
 * element stays unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/protocol/definition")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.definition;

import javax.xml.bind.annotation.XmlSchema;
