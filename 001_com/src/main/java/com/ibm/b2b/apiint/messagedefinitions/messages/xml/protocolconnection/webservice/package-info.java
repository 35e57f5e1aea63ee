/**
 * Puts the WebServiceSecurityProfile root element in this namespace for marshalling and
 * unmarshalling.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/protocolConnection/webservice")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.webservice;

import javax.xml.bind.annotation.XmlSchema;
