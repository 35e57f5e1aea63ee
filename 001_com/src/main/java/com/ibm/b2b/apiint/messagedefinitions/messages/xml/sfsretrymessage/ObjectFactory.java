/*
 * JAXB registry for this package whose one factory method returns a new, empty SFSRetryMessage.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfsretrymessage;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public SFSRetryMessage createSFSRetryMessage()
    {
        return new SFSRetryMessage();
    }
}
