/**
 * Sets the default XML namespace that JAXB uses for the schema types this package's classes bind
 * to.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import javax.xml.bind.annotation.XmlSchema;
