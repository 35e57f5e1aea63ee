/**
 * Puts B2BException and the other JAXB elements in this package in this XML namespace, except
 * Body, which sets an empty namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exception")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exception;

import javax.xml.bind.annotation.XmlSchema;
