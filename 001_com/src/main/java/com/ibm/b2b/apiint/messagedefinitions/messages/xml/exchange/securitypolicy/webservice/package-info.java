/**
 * Sets the default namespace for elements in this package; without it, unqualified names would
 * marshal outside the schema's namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlSchema;
