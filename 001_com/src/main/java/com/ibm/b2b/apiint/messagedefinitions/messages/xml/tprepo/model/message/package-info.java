/**
 * Sets the XML namespace JAXB uses for the types declared in this package.
 */
@XmlSchema(namespace = "http://www.b2b.example/apiint/messagedefinitions/messages/xml/tpRepo/model/message")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlSchema;
