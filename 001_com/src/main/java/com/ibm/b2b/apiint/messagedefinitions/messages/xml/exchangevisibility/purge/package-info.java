/**
 * Sets the default XML namespace for the JAXB-mapped types of the purge package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchangevisibility/purge")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import javax.xml.bind.annotation.XmlSchema;
