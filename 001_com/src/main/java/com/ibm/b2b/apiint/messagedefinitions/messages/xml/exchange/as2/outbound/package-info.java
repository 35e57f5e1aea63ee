/**
 * Sets the default XML namespace for the JAXB types of the outbound AS2 exchange package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import javax.xml.bind.annotation.XmlSchema;
