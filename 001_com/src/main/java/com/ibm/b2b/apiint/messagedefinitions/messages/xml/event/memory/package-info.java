/**
 * Places the memory threshold event classes and WaterMarkType in one shared XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/memory/")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import javax.xml.bind.annotation.XmlSchema;
