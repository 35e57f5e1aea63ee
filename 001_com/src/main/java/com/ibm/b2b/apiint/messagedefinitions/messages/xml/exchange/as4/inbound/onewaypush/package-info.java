/**
 * Declares the XML namespace for this package's JAXB types, the same one ObjectFactory uses for
 * its Trigger and ExchangeProfile element names.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypush")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush;

import javax.xml.bind.annotation.XmlSchema;
