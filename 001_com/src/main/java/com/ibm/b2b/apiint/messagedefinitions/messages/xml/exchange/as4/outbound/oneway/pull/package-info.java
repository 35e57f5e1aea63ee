/**
 * Assigns the one-way pull XML namespace to the JAXB types and element declarations in this
 * package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull;

import javax.xml.bind.annotation.XmlSchema;
