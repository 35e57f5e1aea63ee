/**
 * Sets the default XML namespace that JAXB uses for types declared in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import javax.xml.bind.annotation.XmlSchema;
