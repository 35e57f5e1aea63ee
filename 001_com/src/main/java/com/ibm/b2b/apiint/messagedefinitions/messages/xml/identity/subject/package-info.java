/**
 * Places this package's JAXB root elements and named schema types in the subject XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlSchema;
