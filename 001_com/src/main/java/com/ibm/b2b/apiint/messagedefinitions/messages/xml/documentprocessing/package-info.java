/**
 * Places the JAXB message classes' types and root elements, such as DocumentProcessingRequest, in
 * this document-processing namespace. Element form is left unset, so nested elements stay
 * unqualified unless a field names the namespace itself, as the Document fields do.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentprocessing")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import javax.xml.bind.annotation.XmlSchema;
