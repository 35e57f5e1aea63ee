/**
 * Gives the listener package's XML types and elements their own namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning/jms/listener")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.listener;

import javax.xml.bind.annotation.XmlSchema;
