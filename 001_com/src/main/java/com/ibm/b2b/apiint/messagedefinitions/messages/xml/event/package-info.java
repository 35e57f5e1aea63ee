/**
 * Places EventMessage and its Body element in the event package's XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event;

import javax.xml.bind.annotation.XmlSchema;
