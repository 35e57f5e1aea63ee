/**
 * Sets the XML namespace that JAXB applies to the retry message type in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/SFSRetryMessage")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfsretrymessage;

import javax.xml.bind.annotation.XmlSchema;
