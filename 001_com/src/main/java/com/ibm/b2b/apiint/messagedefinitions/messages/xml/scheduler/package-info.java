/**
 * Places the JAXB-bound types of the scheduler package in the namespace named here.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/scheduler")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlSchema;
