/**
 * Sets the XML namespace that JAXB applies to the SFS configuration types in this package.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/sfs")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfs;

import javax.xml.bind.annotation.XmlSchema;
