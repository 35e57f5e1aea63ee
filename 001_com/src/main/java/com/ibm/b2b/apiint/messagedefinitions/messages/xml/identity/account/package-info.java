/**
 * Puts every type in this package into the account XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/account")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import javax.xml.bind.annotation.XmlSchema;
