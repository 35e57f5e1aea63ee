/**
 * Sets the XML namespace that JAXB applies to the scheduler message types declared in this
 * package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/schedulerMessages")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.schedulermessages;

import javax.xml.bind.annotation.XmlSchema;
