/**
 * Sets the namespace that JAXB uses for the XML type names and root elements of this package's
 * classes.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import javax.xml.bind.annotation.XmlSchema;
