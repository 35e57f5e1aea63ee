/**
 * Places both WebServiceReceiver and AS4Receiver root elements in this one XML namespace for JAXB.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/receiver/webservice")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice;

import javax.xml.bind.annotation.XmlSchema;
