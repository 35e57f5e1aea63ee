/*
 * JAXB registry with a single factory method that gives the binding runtime an empty ReqXMessage
 * when it reads request messages.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Instantiate object {@link ReqXMessage} 
     */
    public ReqXMessage createReqXMessage() {
        return new ReqXMessage();
    }
	
}
