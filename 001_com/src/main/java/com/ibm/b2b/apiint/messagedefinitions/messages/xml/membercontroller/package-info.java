/**
 * The member request and response root elements and body types in this package take this
 * namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/membercontroller")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import javax.xml.bind.annotation.XmlSchema;
