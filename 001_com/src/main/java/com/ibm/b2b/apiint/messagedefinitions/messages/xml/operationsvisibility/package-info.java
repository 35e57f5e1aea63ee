/**
 * Gives this package's schema types and root elements the operationsvisibility namespace; their
 * local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/operationsvisibility")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import javax.xml.bind.annotation.XmlSchema;
