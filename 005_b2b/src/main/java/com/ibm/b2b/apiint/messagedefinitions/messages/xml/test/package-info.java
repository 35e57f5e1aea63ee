/**
 * Binds every JAXB type in this package to the test message namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/test")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.test;

import javax.xml.bind.annotation.XmlSchema;
