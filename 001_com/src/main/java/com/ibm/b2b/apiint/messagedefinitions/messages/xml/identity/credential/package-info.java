/**
 * Applies this XML namespace to the elements and types declared in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlSchema;
