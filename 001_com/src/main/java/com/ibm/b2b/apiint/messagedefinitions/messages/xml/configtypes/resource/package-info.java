/**
 * Sets the default XML namespace that JAXB uses for the types and root elements declared in this
 * package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import javax.xml.bind.annotation.XmlSchema;
