/**
 * Assigns the JAXB-mapped types of this package to the base message XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.base;

import javax.xml.bind.annotation.XmlSchema;
