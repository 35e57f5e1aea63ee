/**
 * Assigns the REST response types their own XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/restresponse")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.restresponse;

import javax.xml.bind.annotation.XmlSchema;
