/**
 * Sets the default XML namespace for the JAXB types of the inbound AS2 exchange package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound;

import javax.xml.bind.annotation.XmlSchema;
