/**
 * Binds the ProvisioningRequest and ProvisioningResponse root elements to this namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import javax.xml.bind.annotation.XmlSchema;
