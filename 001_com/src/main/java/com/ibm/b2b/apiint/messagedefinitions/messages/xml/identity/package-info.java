/**
 * Binds this package's JAXB types to one XML namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity;

import javax.xml.bind.annotation.XmlSchema;
