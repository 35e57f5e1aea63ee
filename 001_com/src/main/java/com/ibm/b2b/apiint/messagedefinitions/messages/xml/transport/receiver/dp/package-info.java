/**
 * Sets the XML namespace JAXB uses for the DataPowerReceiver root element when reading and
 * writing.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/receiver/dp")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.dp;

import javax.xml.bind.annotation.XmlSchema;
