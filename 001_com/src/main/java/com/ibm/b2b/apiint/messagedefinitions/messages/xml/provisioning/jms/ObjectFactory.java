/*
 * JAXB registry for this package; it builds a JMSListenerProvisioningRequestType whose seven
 * string fields start null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JMSListenerProvisioningRequestType createJMSListenerProvisioningRequestType() {
        return new JMSListenerProvisioningRequestType();
    }

}
