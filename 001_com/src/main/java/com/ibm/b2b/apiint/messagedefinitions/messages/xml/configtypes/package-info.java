/**
 * Binds this package's JAXB types and root elements to the configtypes XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes;

import javax.xml.bind.annotation.XmlSchema;
