/*
 * JAXB registry for this package whose one factory method returns a new, unpopulated
 * SFSConfigurationType.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfs;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public SFSConfigurationType createSFSConfigurationType()
    {
        return new SFSConfigurationType();
    }

}
