/**
 * Gives this package's JAXB-mapped types their XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/notification")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import javax.xml.bind.annotation.XmlSchema;
