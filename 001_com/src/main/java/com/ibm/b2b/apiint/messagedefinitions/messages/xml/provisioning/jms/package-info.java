/**
 * Assigns one XML namespace to the base JMS provisioning types here.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning/jms")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms;

import javax.xml.bind.annotation.XmlSchema;
