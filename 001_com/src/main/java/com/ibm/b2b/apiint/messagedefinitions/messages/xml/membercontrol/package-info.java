/**
 * Root elements such as DeployMemberComponentsRequest, and the named types in this package, use
 * this namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/membercontrol")
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol;

import javax.xml.bind.annotation.XmlSchema;
