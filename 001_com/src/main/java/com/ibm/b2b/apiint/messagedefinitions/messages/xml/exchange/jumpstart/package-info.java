/**
 * Every class in this package binds to this namespace; XML using another namespace for these
 * elements will not bind to them.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlSchema;
