/**
 * Binds this package's JAXB schema types to the HTTP destination XML namespace by default.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.annotation.XmlSchema;
