/**
 * Places the JAXB classes of this package, such as StopDataUpdateResponse, in one XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentvisibility")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlSchema;
