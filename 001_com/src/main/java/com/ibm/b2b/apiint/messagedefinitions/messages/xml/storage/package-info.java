/**
 * Sets the XML namespace that JAXB applies to the storage configuration types in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/storage")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlSchema;
