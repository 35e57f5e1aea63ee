/**
 * Assigns all JAXB types and elements here to the AS2 security policy namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/as2")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlSchema;
