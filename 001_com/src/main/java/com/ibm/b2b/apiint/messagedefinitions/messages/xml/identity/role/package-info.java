/**
 * Assigns the XML namespace used by this package's JAXB-mapped root elements and types.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/role")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role;

import javax.xml.bind.annotation.XmlSchema;
