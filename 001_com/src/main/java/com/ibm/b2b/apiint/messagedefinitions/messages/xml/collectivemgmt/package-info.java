/**
 * Binds this package's JAXB types and root elements to the collectivemgmt XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/collectivemgmt")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlSchema;
