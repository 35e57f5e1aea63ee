/*
 * JAXB registry for the listener package; it builds a JMSListenerProvisioningRequest, which adds
 * no fields to its base.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.listener;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JMSListenerProvisioningRequest createJMSListenerProvisioningRequest() {
        return new JMSListenerProvisioningRequest();
    }

}
