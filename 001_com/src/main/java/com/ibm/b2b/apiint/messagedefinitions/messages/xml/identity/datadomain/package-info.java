/**
 * Sets the XML namespace for the types and root elements of this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/datadomain")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import javax.xml.bind.annotation.XmlSchema;
