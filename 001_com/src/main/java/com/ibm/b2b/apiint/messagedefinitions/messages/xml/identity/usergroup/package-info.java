/**
 * Sets the XML namespace for the JAXB types and root elements declared in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/usergroup")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlSchema;
