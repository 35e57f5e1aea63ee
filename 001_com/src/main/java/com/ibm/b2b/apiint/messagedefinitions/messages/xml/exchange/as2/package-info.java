/**
 * Puts the XML type names declared in this package in the as2 namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlSchema;
