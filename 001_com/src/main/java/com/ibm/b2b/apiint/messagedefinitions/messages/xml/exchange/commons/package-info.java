/**
 * Places the JAXB-mapped types of this package in the commons XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.annotation.XmlSchema;
