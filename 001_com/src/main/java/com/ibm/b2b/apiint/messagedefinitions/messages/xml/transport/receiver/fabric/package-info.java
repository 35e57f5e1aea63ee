/**
 * Sets the XML namespace JAXB uses for the FabricReceiver root element when reading and writing.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/receiver/fabric")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.fabric;

import javax.xml.bind.annotation.XmlSchema;
