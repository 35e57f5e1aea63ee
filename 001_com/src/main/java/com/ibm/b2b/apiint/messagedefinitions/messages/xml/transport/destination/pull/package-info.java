/**
 * Puts the JAXB-mapped types and root elements of this package in the pull destination XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/pull")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull;

import javax.xml.bind.annotation.XmlSchema;
