/**
 * Binds this package's JAXB schema types to the fabric destination XML namespace by default.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/fabric")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric;

import javax.xml.bind.annotation.XmlSchema;
