/*
 * Creates empty instances of every JAXB-bound message and body class in this package, with one
 * factory method per class. Most classes come in pairs: a root message type such as
 * StartServiceRequest, whose Body element holds a separate body type such as
 * StartServiceRequestBodyType. The factory offers a creator for each half of the pair. Each method
 * simply calls the class's no-argument constructor, so a caller builds a message by creating both
 * objects, filling the body through its setters and then attaching it with setBody before
 * marshalling. Nothing is cached or shared between calls, and every call returns a new object.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Marks the class as a JAXB registry. When a JAXBContext is created from this class or its
 * package, the return types of the create methods tell JAXB which classes to bind, so a new
 * message class is only picked up once a creator for it is added here.
 */
@XmlRegistry
public class ObjectFactory {
    
    /**
     * The factory has no fields, so one instance can be reused for any number of create calls, and
     * creating several instances makes no difference to the objects returned.
     */
    public ObjectFactory() {
    }
        
    /**
     * Builds the response body for the config-service list. Its nested Configs class has its own
     * creator at the end of this class and is not created or attached here, so callers add it
     * themselves.
     */
    public GetConfigServiceListResponseBodyType createGetConfigServiceListResponseBodyType() {
        return new GetConfigServiceListResponseBodyType();
    }
    
    /**
     * Builds the start request root. The returned object has a null body until setBody is called,
     * and because Body is declared required in the mapping, a StartServiceRequestBodyType is
     * expected to be attached before marshalling.
     */
    public StartServiceRequest createStartServiceRequest() {
        return new StartServiceRequest();
    }

    /**
     * Builds the start request body. Its configuration key and node id both start null, and
     * neither setter checks its argument.
     */
    public StartServiceRequestBodyType createStartServiceRequestBodyType() {
        return new StartServiceRequestBodyType();
    }

    /**
     * Builds the start status event root. Like every root here, it comes back with no body
     * attached.
     */
    public StartServiceStatusEvent createStartServiceStatusEvent() {
        return new StartServiceStatusEvent();
    }
    
    /**
     * Builds the start status event body. Its Started flag is a primitive and starts false, while
     * the key, the parameters and the node id start null.
     */
    public StartServiceStatusEventBodyType createStartServiceStatusEventBodyType() {
        return new StartServiceStatusEventBodyType();
    }
    
    public GetServiceStatusResponse createGetServiceStatusResponse() {
        return new GetServiceStatusResponse();
    }

    public GetServiceStatusResponseBodyType createGetServiceStatusResponseBodyType() {
        return new GetServiceStatusResponseBodyType();
    }

    /**
     * The configuration requests and responses (create, update, delete, deploy, undeploy) follow
     * the same root-plus-body pairing. The order of the creators in this class has no effect on
     * JAXB or on callers, so pairs are found by name, not by position.
     */
    public DeleteConfigurationRequest createDeleteConfigurationRequest() {
        return new DeleteConfigurationRequest();
    }

    public DeleteConfigurationRequestBodyType createDeleteConfigurationRequestBodyType() {
        return new DeleteConfigurationRequestBodyType();
    }
    
    public StartServiceResponse createStartServiceResponse() {
        return new StartServiceResponse();
    }

    public StartServiceResponseBodyType createStartServiceResponseBodyType() {
        return new StartServiceResponseBodyType();
    }

    public GetConfigServiceListResponse createGetConfigServiceListResponse() {
        return new GetConfigServiceListResponse();
    }

    public DeployConfigurationResponse createDeployConfigurationResponse() {
        return new DeployConfigurationResponse();
    }
    
    public DeployConfigurationResponseBodyType createDeployConfigurationResponseBodyType() {
        return new DeployConfigurationResponseBodyType();
    }

    public DeleteConfigurationResponse createDeleteConfigurationResponse() {
        return new DeleteConfigurationResponse();
    }
    
    public DeleteConfigurationResponseBodyType createDeleteConfigurationResponseBodyType() {
        return new DeleteConfigurationResponseBodyType();
    }

    public CreateConfigurationRequest createCreateConfigurationRequest() {
        return new CreateConfigurationRequest();
    }
    
    public CreateConfigurationRequestBodyType createCreateConfigurationRequestBodyType() {
        return new CreateConfigurationRequestBodyType();
    }

    /**
     * Builds the stop request root. Its body type, created next, has the same configuration key
     * and node id fields as the start request body.
     */
    public StopServiceRequest createStopServiceRequest() {
        return new StopServiceRequest();
    }

    public StopServiceRequestBodyType createStopServiceRequestBodyType() {
        return new StopServiceRequestBodyType();
    }

    public DeployConfigurationRequest createDeployConfigurationRequest() {
        return new DeployConfigurationRequest();
    }
    
    public DeployConfigurationRequestBodyType createDeployConfigurationRequestBodyType() {
        return new DeployConfigurationRequestBodyType();
    }

    public UpdateConfigurationRequest createUpdateConfigurationRequest() {
        return new UpdateConfigurationRequest();
    }
    
    public UpdateConfigurationRequestBodyType createUpdateConfigurationRequestBodyType() {
        return new UpdateConfigurationRequestBodyType();
    }
    
    public StopServiceStatusEvent createStopServiceStatusEvent() {
        return new StopServiceStatusEvent();
    }
    
    public StopServiceStatusEventBodyType createStopServiceStatusEventBodyType() {
        return new StopServiceStatusEventBodyType();
    }

    /**
     * Builds the deploy-to-node request and, in the next method, its body. This pair is separate
     * from the plain deploy request pair, so each has its own body type.
     */
    public DeployConfigurationToNodeRequest createDeployConfigurationToNodeRequest() {
        return new DeployConfigurationToNodeRequest();
    }
    
    public DeployConfigurationToNodeRequestBodyType createDeployConfigurationToNodeRequestBodyType() {
        return new DeployConfigurationToNodeRequestBodyType();
    }

    public GetServiceStatusRequest createGetServiceStatusRequest() {
        return new GetServiceStatusRequest();
    }
    
    public GetServiceStatusRequestBodyType createGetServiceStatusRequestBodyType() {
        return new GetServiceStatusRequestBodyType();
    }
    
    public UpdateServiceStatusEvent createUpdateServiceStatusEvent() {
        return new UpdateServiceStatusEvent();
    }
    
    public UpdateServiceStatusEventBodyType createUpdateServiceStatusEventBodyType() {
        return new UpdateServiceStatusEventBodyType();
    }
    
    public ConfigurationAgentHeartbeatEvent createConfigurationAgentHeartbeatEvent() {
        return new ConfigurationAgentHeartbeatEvent();
    }
    
    public ConfigurationAgentHeartbeatEventBodyType createConfigurationAgentHeartbeatEventBodyType() {
        return new ConfigurationAgentHeartbeatEventBodyType();
    }

    public UndeployConfigurationFromNodeRequest createUndeployConfigurationFromNodeRequest() {
        return new UndeployConfigurationFromNodeRequest();
    }
    
    public UndeployConfigurationFromNodeRequestBodyType createUndeployConfigurationFromNodeRequestBodyType() {
        return new UndeployConfigurationFromNodeRequestBodyType();
    }
    
    /**
     * The fully qualified names here point into this class's own package, so they resolve to the
     * same classes an unqualified name would, and the method behaves exactly like its neighbours.
     */
    public com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.GetConfigServiceListRequest createGetConfigServiceListRequest() {
        return new com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.GetConfigServiceListRequest();
    }

    public com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.GetConfigServiceListRequestBodyType createGetConfigServiceListRequestBodyType() {
        return new com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.GetConfigServiceListRequestBodyType();
    }

    public DeployConfigurationToNodeEvent createDeployConfigurationToNodeEvent() {
        return new DeployConfigurationToNodeEvent();
    }
    
    public DeployConfigurationToNodeEventBodyType createDeployConfigurationToNodeEventBodyType() {
        return new DeployConfigurationToNodeEventBodyType();
    }
    
    /**
     * Builds the stop response root, which wraps a StopServiceResponseBodyType once the caller
     * sets one.
     */
    public StopServiceResponse createStopServiceResponse() {
        return new StopServiceResponse();
    }

    public StopServiceResponseBodyType createStopServiceResponseBodyType() {
        return new StopServiceResponseBodyType();
    }

    public GetDeploymentPatternListResponse createGetDeploymentPatternListResponse() {
        return new GetDeploymentPatternListResponse();
    }

    public GetDeploymentPatternListResponseBodyType createGetDeploymentPatternListResponseBodyType() {
        return new GetDeploymentPatternListResponseBodyType();
    }

    public UndeployConfigurationFromNodeEvent createUndeployConfigurationFromNodeEvent() {
        return new UndeployConfigurationFromNodeEvent();
    }

    public UndeployConfigurationFromNodeEventBodyType createUndeployConfigurationFromNodeEventBodyType() {
        return new UndeployConfigurationFromNodeEventBodyType();
    }
    
    public DeployConfigurationStatusEvent createDeployConfigurationStatusEvent() {
        return new DeployConfigurationStatusEvent();
    }
    
    public DeployConfigurationStatusEventBodyType createDeployConfigurationStatusEventBodyType() {
        return new DeployConfigurationStatusEventBodyType();
    }

    public GetNodeListResponse createGetNodeListResponse() {
        return new GetNodeListResponse();
    }

    public GetNodeListResponseBodyType createGetNodeListResponseBodyType() {
        return new GetNodeListResponseBodyType();
    }

    public UndeployConfigurationStatusEvent createUndeployConfigurationStatusEvent() {
        return new UndeployConfigurationStatusEvent();
    }
    
    public UndeployConfigurationStatusEventBodyType createUndeployConfigurationStatusEventBodyType() {
        return new UndeployConfigurationStatusEventBodyType();
    }

    public CreateConfigurationResponse createCreateConfigurationResponse() {
        return new CreateConfigurationResponse();
    }
    
    public CreateConfigurationResponseBodyType createCreateConfigurationResponseBodyType() {
        return new CreateConfigurationResponseBodyType();
    }
    
    public UpdateConfigurationResponse createUpdateConfigurationResponse() {
        return new UpdateConfigurationResponse();
    }
    
    public UpdateConfigurationResponseBodyType createUpdateConfigurationResponseBodyType() {
        return new UpdateConfigurationResponseBodyType();
    }

    public UndeployConfigurationResponse createUndeployConfigurationResponse() {
        return new UndeployConfigurationResponse();
    }
    
    public UndeployConfigurationResponseBodyType createUndeployConfigurationResponseBodyType() {
        return new UndeployConfigurationResponseBodyType();
    }
    
    /**
     * Builds the generic status event. Its body reports a single boolean ServiceStatus for one
     * configuration key and node id, with no parameters element.
     */
    public ServiceStatusEvent createServiceStatusEvent() {
        return new ServiceStatusEvent();
    }
    
    public ServiceStatusEventBodyType createServiceStatusEventBodyType() {
        return new ServiceStatusEventBodyType();
    }
    
    public GetNodeListRequest createGetNodeListRequest() {
        return new GetNodeListRequest();
    }
    
    public GetNodeListRequestBodyType createGetNodeListRequestBodyType() {
        return new GetNodeListRequestBodyType();
    }

    public UndeployConfigurationRequest createUndeployConfigurationRequest() {
        return new UndeployConfigurationRequest();
    }
    
    public UndeployConfigurationRequestBodyType createUndeployConfigurationRequestBodyType() {
        return new UndeployConfigurationRequestBodyType();
    }
    
    public UpdateServiceRequest createUpdateServiceRequest() {
        return new UpdateServiceRequest();
    }
    
    public UpdateServiceRequestBodyType createUpdateServiceRequestBodyType() {
        return new UpdateServiceRequestBodyType();
    }

    public GetDeploymentPatternListRequest createGetDeploymentPatternListRequest() {
        return new GetDeploymentPatternListRequest();
    }
    
    public GetDeploymentPatternListRequestBodyType createGetDeploymentPatternListRequestBodyType() {
        return new GetDeploymentPatternListRequestBodyType();
    }
    
    /**
     * Unlike the root and body pairs above, this creates a standalone list type that is neither a
     * root message nor a body.
     */
    public DeploymentPatternListType createDeploymentPatternListType() {
        return new DeploymentPatternListType();
    }
    
    /**
     * Configs is a static nested class of the response body type, which is why it can be built
     * with new Outer.Configs() without an enclosing instance. The method name joins the outer and
     * inner class names.
     */
    public GetConfigServiceListResponseBodyType.Configs createGetConfigServiceListResponseBodyTypeConfigs() {
        return new GetConfigServiceListResponseBodyType.Configs();
    }
}
