/**
 * Request message types get their own XML namespace, separate from the base XMessage namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/baserequest")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest;

import javax.xml.bind.annotation.XmlSchema;
