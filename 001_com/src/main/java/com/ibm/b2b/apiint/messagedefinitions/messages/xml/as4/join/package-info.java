/**
 * Gives this package's root elements a namespace; with elementFormDefault unset, nested elements
 * stay unqualified.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/as4/join")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import javax.xml.bind.annotation.XmlSchema;
