/*
 * Gives JAXB, through @XmlRegistry, a factory method for each element and body type in the
 * package. Each method returns a newly constructed instance made with the no-argument constructor.
 * The factory keeps no state, so every call returns a distinct object. For each message class
 * shown here, the returned object has a null body, so the caller builds the body with the matching
 * factory method and attaches it with setBody.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    /**
     * ResourcesMessage carries ResourceHandles, so its body comes from createResourceHandles.
     */
    public ResourcesMessage createResourcesMessage()
    {
        return new ResourcesMessage();
    }

    /**
     * The handle list inside starts null and is created on the first call to getResourceHandles.
     */
    public ResourceHandles createResourceHandles()
    {
        return new ResourceHandles();
    }

    public StatusRequestMessage createStatusRequestMessage()
    {
        return new StatusRequestMessage();
    }

    public StatusRequest createStatusRequest()
    {
        return new StatusRequest();
    }

    /**
     * Returns a message with a null body; pair it with createExportRequest and setBody.
     */
    public ExportRequestMessage createExportRequestMessage()
    {
        return new ExportRequestMessage();
    }

    public ExportRequest createExportRequest()
    {
        return new ExportRequest();
    }

    public TypesMessage createTypesMessage()
    {
        return new TypesMessage();
    }

    public Types createTypes()
    {
        return new Types();
    }

    public StatusListRequestMessage createStatusListRequestMessage()
    {
        return new StatusListRequestMessage();
    }

    public StatusListRequest createStatusListRequest()
    {
        return new StatusListRequest();
    }

    public TypesRequestMessage createTypesRequestMessage()
    {
        return new TypesRequestMessage();
    }

    /**
     * Returns a message with a null body; the ImportRequest from createImportRequest also needs a
     * DataReference from createDataReference before it is complete.
     */
    public ImportRequestMessage createImportRequestMessage()
    {
        return new ImportRequestMessage();
    }

    public ImportRequest createImportRequest()
    {
        return new ImportRequest();
    }

    public StatusMessage createStatusMessage()
    {
        return new StatusMessage();
    }

    public StatusSummary createStatusSummary()
    {
        return new StatusSummary();
    }

    public StatusListMessage createStatusListMessage()
    {
        return new StatusListMessage();
    }

    public StatusSummaries createStatusSummaries()
    {
        return new StatusSummaries();
    }

    /**
     * Pairs with createStatusDeleteRequest, whose only field is a Job from createJob.
     */
    public StatusDeleteRequestMessage createStatusDeleteRequestMessage()
    {
        return new StatusDeleteRequestMessage();
    }

    public StatusDeleteRequest createStatusDeleteRequest()
    {
        return new StatusDeleteRequest();
    }

    public ExportResourceListRequestMessage createExportResourceListRequestMessage()
    {
        return new ExportResourceListRequestMessage();
    }

    public ExportResourceListRequest createExportResourceListRequest()
    {
        return new ExportResourceListRequest();
    }

    /**
     * The reply type; its body is a Job rather than a request object, and that body is optional.
     */
    public StatusDeleteMessage createStatusDeleteMessage()
    {
        return new StatusDeleteMessage();
    }

    public Job createJob()
    {
        return new Job();
    }

    public ImportResourceListRequestMessage createImportResourceListRequestMessage()
    {
        return new ImportResourceListRequestMessage();
    }

    /**
     * Needs both Types and a DataReference set before it matches its required elements.
     */
    public ImportResourceListRequest createImportResourceListRequest()
    {
        return new ImportResourceListRequest();
    }

    public Resource createResource()
    {
        return new Resource();
    }

    public Type createType()
    {
        return new Type();
    }

    public Criteria createCriteria()
    {
        return new Criteria();
    }

    /**
     * Each handle has a required Resource and a required Name, both null on a new instance.
     */
    public ResourceHandle createResourceHandle()
    {
        return new ResourceHandle();
    }

    public DataReference createDataReference()
    {
        return new DataReference();
    }
}
