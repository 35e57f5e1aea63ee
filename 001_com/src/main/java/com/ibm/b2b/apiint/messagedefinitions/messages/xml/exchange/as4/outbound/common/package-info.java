/**
 * Gives this package's JAXB-mapped types the same XML namespace that ObjectFactory's element
 * QNames use.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import javax.xml.bind.annotation.XmlSchema;
