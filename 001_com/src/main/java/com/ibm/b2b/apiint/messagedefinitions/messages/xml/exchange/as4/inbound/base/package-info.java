/**
 * Assigns the JAXB type and root element names of this package to this XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import javax.xml.bind.annotation.XmlSchema;
