/**
 * Places every JAXB type and element of this package in the namespace given here.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/pulldatascheduleinformation")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.pulldatascheduleinformation;

import javax.xml.bind.annotation.XmlSchema;
