/**
 * Places this package's JAXB-bound elements in the given XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml;

import javax.xml.bind.annotation.XmlSchema;
