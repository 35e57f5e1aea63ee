/**
 * Gives the JAXB-mapped types in this package their XML namespace for marshalling and
 * unmarshalling.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import javax.xml.bind.annotation.XmlSchema;
