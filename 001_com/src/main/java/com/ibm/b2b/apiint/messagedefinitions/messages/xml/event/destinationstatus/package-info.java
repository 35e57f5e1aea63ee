/**
 * Places DestinationStatusEvent and the other JAXB types of this package in their own XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/destinationstatus/")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.destinationstatus;

import javax.xml.bind.annotation.XmlSchema;
