/*
 * JAXB registry for the rr package; it builds a JMSRRListenerProvisioningRequest whose reply
 * destination starts null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.rr;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JMSRRListenerProvisioningRequest createJMSRRListenerProvisioningRequest() {
        return new JMSRRListenerProvisioningRequest();
    }

}
