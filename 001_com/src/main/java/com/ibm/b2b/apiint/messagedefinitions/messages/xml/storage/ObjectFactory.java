/*
 * JAXB registry for the storage package: each factory method returns a new, empty instance of one
 * of the four classes it lists, with no field set; the enums need no factory.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public StorageReaperConfig createStorageReaperConfig()
    {
        return new StorageReaperConfig();
    }

    public StorageServerConfig createStorageServerConfig()
    {
        return new StorageServerConfig();
    }

    public ChangeConfig createChangeConfig()
    {
        return new ChangeConfig();
    }

    public EncryptionAtRestType createEncryptionAtRestType()
    {
        return new EncryptionAtRestType();
    }
}
