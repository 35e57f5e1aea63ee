/**
 * Puts this package's XML types and root elements in the cem namespace; child elements stay
 * unqualified unless given one.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

import javax.xml.bind.annotation.XmlSchema;
