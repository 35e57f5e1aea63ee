/**
 * Sets the XML namespace for this package's root elements and named schema types.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlSchema;
