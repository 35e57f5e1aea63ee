/**
 * Sets the webservice XML namespace for the types and elements bound in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import javax.xml.bind.annotation.XmlSchema;
