/*
 * JAXB registry for the scheduler messages: the request and response wrappers, their Body types,
 * and the trigger, search-pattern and job-parameter parts. Each method returns a new empty object,
 * and a wrapper's required Body stays null until it is set. List fields are built lazily by their
 * getters, so a new body holds no list until one is read.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ExecuteInteractionProfilesRequest createExecuteInteractionProfilesRequest() {
        return new ExecuteInteractionProfilesRequest();
    }

    public GetTriggerListResponse createGetTriggerListResponse() {
        return new GetTriggerListResponse();
    }

    public ExecuteInteractionProfilesResponse createExecuteInteractionProfilesResponse() {
        return new ExecuteInteractionProfilesResponse();
    }

    public GetTriggerListRequest createGetTriggerListRequest() {
        return new GetTriggerListRequest();
    }

    /**
     * A new response body has requestAccepted false until it is set.
     */
    public ExecuteInteractionProfilesResponseBodyType createExecuteInteractionProfilesResponseBodyType() {
        return new ExecuteInteractionProfilesResponseBodyType();
    }

    public GetTriggerListResponseBodyType createGetTriggerListResponseBodyType() {
        return new GetTriggerListResponseBodyType();
    }

    public ExecuteInteractionProfilesRequestBodyType createExecuteInteractionProfilesRequestBodyType() {
        return new ExecuteInteractionProfilesRequestBodyType();
    }

    /**
     * A new trigger-list body has start and count at 0, matching the schema defaults.
     */
    public GetTriggerListRequestBodyType createGetTriggerListRequestBodyType() {
        return new GetTriggerListRequestBodyType();
    }

    public TriggerConfigurationType createTriggerConfigurationType() {
        return new TriggerConfigurationType();
    }

    public SearchPatternType createSearchPatternType() {
        return new SearchPatternType();
    }

    public JobExecutionParam createJobExecutionParam() {
        return new JobExecutionParam();
    }

}
