/**
 * Sets the default XML namespace for this package's JAXB-mapped purge request and event types.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/extremescale/purge")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlSchema;
