/**
 * Gives this package's JAXB-bound types their default XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/userexit")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit;

import javax.xml.bind.annotation.XmlSchema;
