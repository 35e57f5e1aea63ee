/**
 * Puts every class in this package in the inbound namespace and makes their local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
