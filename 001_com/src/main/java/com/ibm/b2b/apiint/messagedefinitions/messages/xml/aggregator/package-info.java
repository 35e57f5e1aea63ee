/**
 * Binds the JAXB classes of the aggregator package to this XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/aggregator")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator;

import javax.xml.bind.annotation.XmlSchema;
