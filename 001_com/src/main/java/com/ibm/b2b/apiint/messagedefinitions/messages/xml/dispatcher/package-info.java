/**
 * Gives the dispatcher classes' JAXB type names and root elements this namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

import javax.xml.bind.annotation.XmlSchema;
