/**
 * Puts ErrorBodyType and the other error types of this package under the basetypes XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/basetypes")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes;

import javax.xml.bind.annotation.XmlSchema;
