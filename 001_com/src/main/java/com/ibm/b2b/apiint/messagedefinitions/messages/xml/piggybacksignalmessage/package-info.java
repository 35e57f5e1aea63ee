/**
 * Puts this package in the PiggybackSignalMessage namespace; QUALIFIED makes local child elements
 * carry that namespace too, not only root elements.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/PiggybackSignalMessage", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.piggybacksignalmessage;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
