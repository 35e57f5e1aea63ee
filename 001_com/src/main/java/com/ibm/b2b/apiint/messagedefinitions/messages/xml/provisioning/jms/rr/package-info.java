/**
 * Gives the rr package's XML types and elements their own namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning/jms/rr")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.rr;

import javax.xml.bind.annotation.XmlSchema;
