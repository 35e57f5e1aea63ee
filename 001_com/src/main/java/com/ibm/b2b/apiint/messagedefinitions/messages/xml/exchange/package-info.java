/**
 * Puts the XML type names declared in this package in the exchange namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import javax.xml.bind.annotation.XmlSchema;
