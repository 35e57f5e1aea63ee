/**
 * Declares the XML namespace for this package's JAXB types, matching the namespace ObjectFactory
 * gives its Trigger and ExchangeProfile element names.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaypushpull")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import javax.xml.bind.annotation.XmlSchema;
