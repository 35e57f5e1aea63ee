/**
 * Sets the XML namespace for this package's JAXB types and root elements.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import javax.xml.bind.annotation.XmlSchema;
