/**
 * Puts the JAXB-mapped types and root elements of this package in the HTTP server transport XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/httpserver")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlSchema;
