/**
 * JAXB reads and writes root elements such as Transportprofile in this namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/protocolConnection/transport")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.transport;

import javax.xml.bind.annotation.XmlSchema;
