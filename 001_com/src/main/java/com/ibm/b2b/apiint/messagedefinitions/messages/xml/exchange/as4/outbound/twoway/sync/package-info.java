/**
 * Maps this package's classes to the two-way sync namespace, and QUALIFIED form puts their local
 * elements in that namespace too.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.sync;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
