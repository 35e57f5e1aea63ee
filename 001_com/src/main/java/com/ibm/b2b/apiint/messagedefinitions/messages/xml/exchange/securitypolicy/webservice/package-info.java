/**
 * Sets the default namespace for elements in this package and qualifies them, as the schema's
 * element refs do; without it, unqualified names would marshal outside the schema's namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
