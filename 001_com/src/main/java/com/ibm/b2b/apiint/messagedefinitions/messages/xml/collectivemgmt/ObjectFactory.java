/*
 * Supplies JAXB with a registry of no-argument factory methods, one for each bound message class
 * in this package, so that a context built from the package can create objects while unmarshalling
 * and callers can build messages to marshal. Each method only calls the matching constructor and
 * returns a fresh instance. Nothing is cached and no state is shared, so two calls never return
 * the same object. Most messages come in pairs: a root-element wrapper that carries a Body field,
 * and a BodyType that holds the payload. A caller builds and fills the body, then hands it to the
 * wrapper's setBody before marshalling.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {
  /**
   * JAXB creates the XmlRegistry class reflectively, so it needs this public no-argument
   * constructor. The class keeps no fields, so one instance can serve any number of calls.
   */
  public ObjectFactory() {
  }

  /**
   * Returns an empty response body. Its nested Services object is not created here; it comes from
   * the separate factory method near the end of the class.
   */
  public RetrieveMemberTypeConfigurationResponseBodyType createRetrieveMemberTypeConfigurationResponseBodyType() {
    return new RetrieveMemberTypeConfigurationResponseBodyType();
  }

  public GetConfigurationListResponseBodyType createGetConfigurationListResponseBodyType() {
    return new GetConfigurationListResponseBodyType();
  }

  public ConfigurationCreateEvent createConfigurationCreateEvent() {
    return new ConfigurationCreateEvent();
  }

  public ConfigurationCreateEventBodyType createConfigurationCreateEventBodyType() {
    return new ConfigurationCreateEventBodyType();
  }

  public ConfigurationUpdateEvent createConfigurationUpdateEvent() {
    return new ConfigurationUpdateEvent();
  }

  public ConfigurationUpdateEventBodyType createConfigurationUpdateEventBodyType() {
    return new ConfigurationUpdateEventBodyType();
  }

  public GetConfigurationListResponse createGetConfigurationListResponse() {
    return new GetConfigurationListResponse();
  }

  public UpdateMemberConfiguration createUpdateMemberConfiguration() {
    return new UpdateMemberConfiguration();
  }

  public UpdateMemberConfigurationBodyType createUpdateMemberConfigurationBodyType() {
    return new UpdateMemberConfigurationBodyType();
  }

  public AnnounceMemberRequest createAnnounceMemberRequest() {
    return new AnnounceMemberRequest();
  }

  public AnnounceMemberRequestBodyType createAnnounceMemberRequestBodyType() {
    return new AnnounceMemberRequestBodyType();
  }

  public GetMemberConfigurationListRequest createGetMemberConfigurationListRequest() {
    return new GetMemberConfigurationListRequest();
  }

  public GetMemberConfigurationListRequestBodyType createGetMemberConfigurationListRequestBodyType() {
    return new GetMemberConfigurationListRequestBodyType();
  }

  public CreateConfiguration createCreateConfiguration() {
    return new CreateConfiguration();
  }

  public CreateConfigurationBodyType createCreateConfigurationBodyType() {
    return new CreateConfigurationBodyType();
  }

  public MemberConfigurationDeleteEvent createMemberConfigurationDeleteEvent() {
    return new MemberConfigurationDeleteEvent();
  }

  public MemberConfigurationDeleteEventBodyType createMemberConfigurationDeleteEventBodyType() {
    return new MemberConfigurationDeleteEventBodyType();
  }

  public DeleteConfiguration createDeleteConfiguration() {
    return new DeleteConfiguration();
  }

  public DeleteConfigurationBodyType createDeleteConfigurationBodyType() {
    return new DeleteConfigurationBodyType();
  }

  public MemberHeartbeatEvent createMemberHeartbeatEvent() {
    return new MemberHeartbeatEvent();
  }

  public MemberHeartbeatEventBodyType createMemberHeartbeatEventBodyType() {
    return new MemberHeartbeatEventBodyType();
  }

  public DeleteMemberConfiguration createDeleteMemberConfiguration() {
    return new DeleteMemberConfiguration();
  }

  public DeleteMemberConfigurationBodyType createDeleteMemberConfigurationBodyType() {
    return new DeleteMemberConfigurationBodyType();
  }

  public MemberConfigurationUpdateEvent createMemberConfigurationUpdateEvent() {
    return new MemberConfigurationUpdateEvent();
  }

  public MemberConfigurationUpdateEventBodyType createMemberConfigurationUpdateEventBodyType() {
    return new MemberConfigurationUpdateEventBodyType();
  }

  public RetrieveMemberConfigurationResponse createRetrieveMemberConfigurationResponse() {
    return new RetrieveMemberConfigurationResponse();
  }

  public RetrieveMemberConfigurationResponseBodyType createRetrieveMemberConfigurationResponseBodyType() {
    return new RetrieveMemberConfigurationResponseBodyType();
  }

  public ConfigurationDeleteEvent createConfigurationDeleteEvent() {
    return new ConfigurationDeleteEvent();
  }

  public ConfigurationDeleteEventBodyType createConfigurationDeleteEventBodyType() {
    return new ConfigurationDeleteEventBodyType();
  }

  public AnnounceMemberResponse createAnnounceMemberResponse() {
    return new AnnounceMemberResponse();
  }

  public AnnounceMemberResponseBodyType createAnnounceMemberResponseBodyType() {
    return new AnnounceMemberResponseBodyType();
  }

  /**
   * RetrieveConfigurationRequest extends XMessage, while RegisterMemberStatus extends ReqXMessage,
   * so the header fields each wrapper inherits come from different bases.
   */
  public RetrieveConfigurationRequest createRetrieveConfigurationRequest() {
    return new RetrieveConfigurationRequest();
  }

  /**
   * ConfigurationName and ConfigurationId are both optional in this body. A request may carry
   * either, both or neither, and nothing here chooses between them.
   */
  public RetrieveConfigurationRequestBodyType createRetrieveConfigurationRequestBodyType() {
    return new RetrieveConfigurationRequestBodyType();
  }

  public ControlMemberResponse createControlMemberResponse() {
    return new ControlMemberResponse();
  }

  public ControlMemberResponseBodyType createControlMemberResponseBodyType() {
    return new ControlMemberResponseBodyType();
  }

  public RetrieveConfigurationResponse createRetrieveConfigurationResponse() {
    return new RetrieveConfigurationResponse();
  }

  /**
   * The body holds one optional ConfigurationData value of a type from the cmtypes package. Left
   * null, the element is simply omitted from the marshalled XML.
   */
  public RetrieveConfigurationResponseBodyType createRetrieveConfigurationResponseBodyType() {
    return new RetrieveConfigurationResponseBodyType();
  }

  public UpdateConfiguration createUpdateConfiguration() {
    return new UpdateConfiguration();
  }

  public UpdateConfigurationBodyType createUpdateConfigurationBodyType() {
    return new UpdateConfigurationBodyType();
  }

  public ControlMemberRequest createControlMemberRequest() {
    return new ControlMemberRequest();
  }

  public ControlMemberRequestBodyType createControlMemberRequestBodyType() {
    return new ControlMemberRequestBodyType();
  }

  public RetrieveMemberConfigurationRequest createRetrieveMemberConfigurationRequest() {
    return new RetrieveMemberConfigurationRequest();
  }

  /**
   * MemberName and MemberId both start null and are both optional, so the lookup key is whichever
   * the caller sets.
   */
  public RetrieveMemberConfigurationRequestBodyType createRetrieveMemberConfigurationRequestBodyType() {
    return new RetrieveMemberConfigurationRequestBodyType();
  }

  public GetConfigurationListRequest createGetConfigurationListRequest() {
    return new GetConfigurationListRequest();
  }

  public GetConfigurationListRequestBodyType createGetConfigurationListRequestBodyType() {
    return new GetConfigurationListRequestBodyType();
  }

  /**
   * RegisterMemberStatus declares its body field without an initializer, so the returned wrapper
   * has a null body. Pair it with the body from the next method and call setBody, or the required
   * Body element has no content.
   */
  public RegisterMemberStatus createRegisterMemberStatus() {
    return new RegisterMemberStatus();
  }

  /**
   * MemberID, MemberName and Status all start null, and the schema marks all three as required.
   * For example, a body with only MemberID set still lacks MemberName and Status.
   */
  public RegisterMemberStatusBodyType createRegisterMemberStatusBodyType() {
    return new RegisterMemberStatusBodyType();
  }

  public MemberControlRequest createMemberControlRequest() {
    return new MemberControlRequest();
  }

  public MemberControlRequestBodyType createMemberControlRequestBodyType() {
    return new MemberControlRequestBodyType();
  }

  public RetrieveMemberTypeConfigurationResponse createRetrieveMemberTypeConfigurationResponse() {
    return new RetrieveMemberTypeConfigurationResponse();
  }

  public RetrieveMemberTypeConfigurationRequest createRetrieveMemberTypeConfigurationRequest() {
    return new RetrieveMemberTypeConfigurationRequest();
  }

  /**
   * Unlike the other retrieve requests, this body's MemberId and its MemberType, of type
   * MEGMemberEnumType, are both required, so set both before sending.
   */
  public RetrieveMemberTypeConfigurationRequestBodyType createRetrieveMemberTypeConfigurationRequestBodyType() {
    return new RetrieveMemberTypeConfigurationRequestBodyType();
  }

  public GetMemberConfigurationListResponse createGetMemberConfigurationListResponse() {
    return new GetMemberConfigurationListResponse();
  }

  public GetMemberConfigurationListResponseBodyType createGetMemberConfigurationListResponseBodyType() {
    return new GetMemberConfigurationListResponseBodyType();
  }

  /**
   * This data type has no wrapper of its own. It travels as the optional MemberConfiguration
   * element inside RetrieveMemberConfigurationResponseBodyType.
   */
  public MemberConfigurationDataType createMemberConfigurationDataType() {
    return new MemberConfigurationDataType();
  }

  /**
   * Services is instantiated without an outer instance, so it is a static nested class of the
   * response body type. It is bound as its own class, which is why it needs a separate factory
   * method.
   */
  public RetrieveMemberTypeConfigurationResponseBodyType.Services createRetrieveMemberTypeConfigurationResponseBodyTypeServices() {
    return new RetrieveMemberTypeConfigurationResponseBodyType.Services();
  }

  /**
   * Configurations follows the same pattern as Services. It is a static nested class of
   * GetConfigurationListResponseBodType, built here so that JAXB can fill it when it unmarshals a
   * configuration list response.
   */
  public GetConfigurationListResponseBodyType.Configurations createGetConfigurationListResponseBodyTypeConfigurations() {
    return new GetConfigurationListResponseBodyType.Configurations();
  }
}
