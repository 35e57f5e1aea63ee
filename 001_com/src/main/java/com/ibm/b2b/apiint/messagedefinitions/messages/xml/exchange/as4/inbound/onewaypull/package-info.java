/**
 * Gives the JAXB type names of this package's one-way pull classes this XML namespace by default.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import javax.xml.bind.annotation.XmlSchema;
