/**
 * Maps this package's types to the as4notification namespace; without QUALIFIED, local elements
 * such as action and mep stay unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4notification")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification;

import javax.xml.bind.annotation.XmlSchema;
