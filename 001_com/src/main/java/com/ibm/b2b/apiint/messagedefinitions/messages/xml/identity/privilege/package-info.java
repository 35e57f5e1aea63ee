/**
 * Assigns this namespace to the package's root message elements and named XML types, but not to
 * their child elements.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/privilege")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import javax.xml.bind.annotation.XmlSchema;
