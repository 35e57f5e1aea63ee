/**
 * Binds this package's JAXB type names and root elements to one shared XML namespace for
 * marshalling and unmarshalling.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlSchema;
