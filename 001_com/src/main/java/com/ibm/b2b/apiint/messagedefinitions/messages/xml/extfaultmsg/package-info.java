/**
 * Sets the default XML namespace for this package's JAXB-mapped fault message types.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/extFaultMsg")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extfaultmsg;

import javax.xml.bind.annotation.XmlSchema;
