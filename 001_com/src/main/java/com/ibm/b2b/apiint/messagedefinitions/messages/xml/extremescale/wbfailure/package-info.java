/**
 * Binds this package's JAXB types and root element to one XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/extremescale/wbfailure")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure;

import javax.xml.bind.annotation.XmlSchema;
