/**
 * Sets the default XML namespace that JAXB gives this package's types and elements.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/systemconfig")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.systemconfig;

import javax.xml.bind.annotation.XmlSchema;
