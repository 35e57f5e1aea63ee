/**
 * Sets the XML namespace JAXB uses for the AS2Receiver root element when reading and writing.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/receiver/as2")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.as2;

import javax.xml.bind.annotation.XmlSchema;
