package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.ChangeConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.TransportProfile;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.membercontroller.cli.BaseMFEnabledCLI;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.RequestReplyMessageExchangeManager;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricExecutor;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.system.configuration.api.MemberConfigurationManager;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBException;

/**
 * Subclasses supply the messages and the statuses they expect back. This class owns the endpoint
 * lifecycle and the request/reply loop that runs inside the fabric callback.
 */
public abstract class AbstractProvisionerCLIHelper extends BaseMFEnabledCLI implements MEGMessageFabricExecutor.FabricCallback, ProvisioningActor {
  /**
   * Default wait for replies, 180000 milliseconds. It can be replaced through setRequestTimeout.
   */
  protected final static long THREE_MINUTES = TimeUnit.MINUTES.toMillis(3);
  public static final String PROV_REQ_CREATED = "PROV_REQ_CREATED";
  public static final String PROV_REQ_UPDATED = "PROV_REQ_UPDATED";
  public static final String PROV_REQ_DELETED = "PROV_REQ_DELETED";
  public static final String PROVISIONER_REPLY_EXCHANGE = "STORAGE.PROVISIONING.REPLY";
  public static final String PROVISIONING_REQUEST_EXCHANGE = "requestProvisionQueue";
  protected static final String NONDEPLOYABLE = "NONDEPLOYABLE";
  public static final String CREATE = "CREATE";
  public static final String UPDATE = "UPDATE";
  public static final String DELETE = "DELETE";
  protected static final String STORAGE_BUCKET_VARIANT = "StorageBucketVariant";
  private final boolean verbose;
  private EndPoint requestEndPoint = null;
  private EndPoint responseEndPoint = null;
  private RequestReplyMessageExchangeManager rrManager = null;
  //Set a default time-out
  private long timeout = AbstractProvisionerCLIHelper.THREE_MINUTES;
  
  //Manager used to access the CommonConfig service
  private MemberConfigurationManager memberConfigManager;
  
  //Session manager to allow access to the Session, so we can manage transactions 
  private SessionManager sessionManager;

  /**
   * Create helper class that will provide to its subclasses generic methods
   * shared by the provisioning types. This parent class has
   * methods and variables needed for sending and receiving the various XML
   * messages.
   * 
   * @param reportStream Contains the System.out or other where the report should be written.
   * 
   * @param verbose if <code>true</code> then print additional information into
   *          the report stream.
   * @throws IllegalStateException if the initialization from the environment fails.
   */
  public AbstractProvisionerCLIHelper(PrintWriter reportStream, boolean verbose) {
    // The report stream has to be in place before initialization, because verbose output and error
    // reports are written to it.
    super(reportStream);
    this.verbose = verbose;
    
    //These methods need to be called before any call to getManagerFactory()
    int result = initializeFromEnvironment();
    // Any non-zero result means the grid environment could not be set up. The managers below
    // cannot be fetched without it, so construction fails at once.
    if (result != 0) {
      throw new IllegalStateException(Messages.get().abstractProvisionerCLIHelperGridFailure(result));
    }
    
    // Both managers are captured once here. Later getQueryManager calls reuse this session
    // manager.
    setMemberConfigManager(getManagerFactory().getMemberConfigurationManager());
    setSessionManager(getManagerFactory().getBaseSessionManager());
    
  }
  
  protected MemberConfigurationManager getMemberConfigManager() {
    return memberConfigManager;
  }

  protected void setMemberConfigManager(MemberConfigurationManager memberConfigManager) {
    this.memberConfigManager = memberConfigManager;
  }

  protected SessionManager getSessionManager() {
    return sessionManager;
  }

  protected void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  /**
   * Create a new StorageServerConfigPersistableQueryManager which can read and write into the Common Configurations repository.
   * 
   * @return The new Query Manager that can be used to access the Common Configurations repository.
   * @throws JAXBException If anything goes wrong obtaining and initializing the StorageServerConfigPersistableQueryManager object.
   */
  protected StorageServerConfigPersistableQueryManager getQueryManager() throws JAXBException{
    // A new query manager is made on each call. Callers should keep the one they get if they need
    // a consistent session.
    return new StorageServerConfigPersistableQueryManager(getSessionManager());
  }  

  /**
   * The subclass creates one or more messages it wants to send to the
   * Provisioner subsystem and returns them in the Message list.
   * 
   * @return the message list, which may contain a single message.
   * @throws MessageException
   * @throws JAXBException
   * @throws ValidationException
   * @throws UnsupportedEncodingException
   * @throws NumberFormatException
   */
  protected abstract List<Message<?>> produceStorageProvisioningMessages(MEGMessageFabricConfiguration fabric)
      throws MessageException, JAXBException, ValidationException, NumberFormatException, UnsupportedEncodingException;

  /**
   * Helper method creates a common ProvisioningRequest message instance that
   * all subclasses need and can be customized by them when needed.
   * 
   * @return ProvisioningRequest instance.
   * @throws JAXBException
   * @throws ValidationException
   */
  protected ProvisioningRequest createStandardVariantProvisioningRequest(String action, String serviceName, ProvisioningRequest.Body body)
      throws JAXBException, ValidationException {
    // Apart from the caller's action, this builds the same envelope as the purge request. Replies
    // go to the reply exchange, and each request gets its own random correlation id so replies can
    // be matched.
    ProvisioningRequest request = new ProvisioningRequest();
    XMessageHeaders headers = new XMessageHeaders();
    headers.setReplyTo(PROVISIONER_REPLY_EXCHANGE);
    headers.setSentFrom(PROVISIONING_REQUEST_EXCHANGE);
    headers.setCorrelationId(UUID.randomUUID().toString());
    headers.setMessageType(ProvisioningRequest.class.getName());
    headers.setMessageVersion("0");
    headers.setPriority(4);
    request.setHeaders(headers);

    ProvisioningRequest.Header header = new ProvisioningRequest.Header();
    header.setAction(action);
    header.setSubtype(NONDEPLOYABLE);
    header.setId(serviceName);
    header.setType(STORAGE_BUCKET_VARIANT);
    request.setHeader(header);
    // A null body is swapped for an empty Body, so the request always carries a body element.
    if (body != null) {
      request.setBody(body);
    }
    else {
      request.setBody(new ProvisioningRequest.Body());
    }

    return request;
  }
  
  /**
   * Helper method creates a common purge ProvisioningRequest message instance
   * for the StorageReaperConfig type, which subclasses can use when needed.
   * 
   * @return ProvisioningRequest instance.
   * @throws JAXBException
   * @throws ValidationException
   */
  protected ProvisioningRequest createStandardPurgeProvisioningRequest(String bucketName, ProvisioningRequest.Body body)
      throws JAXBException, ValidationException {
    // The action is always UPDATE and the type is the reaper config class name. This differs from
    // the variant request, which uses the caller's action and the bucket variant type.
    ProvisioningRequest request = new ProvisioningRequest();
    XMessageHeaders headers = new XMessageHeaders();
    headers.setReplyTo(PROVISIONER_REPLY_EXCHANGE);
    headers.setSentFrom(PROVISIONING_REQUEST_EXCHANGE);
    headers.setCorrelationId(UUID.randomUUID().toString());
    headers.setMessageType(ProvisioningRequest.class.getName());
    headers.setMessageVersion("0");
    headers.setPriority(4);
    request.setHeaders(headers);

    ProvisioningRequest.Header header = new ProvisioningRequest.Header();
    header.setAction(UPDATE);
    header.setSubtype(NONDEPLOYABLE);
    header.setId(bucketName);
    header.setType(StorageReaperConfig.class.getSimpleName());
    request.setHeader(header);
    if (body != null) {
      request.setBody(body);
    }
    else {
      request.setBody(new ProvisioningRequest.Body());
    }
    return request;
  }  

  /**
   * Fabric callback. It sets up the endpoints and the request/reply
   * exchange manager, then sends the message requests to the
   * Provisioning endpoint and waits for their associated responses.
   * <p>
   * The response can be an error or success message.
   * 
   * @param fabric the MessageFabricConfiguration used to create the endpoints and messages.
   *          
   * @throws EndPointException 
   */
  public void execute(MEGMessageFabricConfiguration fabric) throws EndPointException {
    // This runs inside the fabric callback started by performProvisioning. Endpoints exist only
    // for the duration of this call.
    if (isVerbose()) {
      getReportStream().println();
      getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseSendingMessageFabric());
    }
    
    // This call is outside the try. If setup throws, the EndPointException propagates and teardown
    // is skipped for anything half-built.
    setupEndpoints(fabric.getEndPointFactory());

    try {
      // Messages are sent one at a time. Each waits for its own replies before the next is sent,
      // and the first failure stops the rest.
      List<Message<?>> messages = produceStorageProvisioningMessages(fabric);
      for (Message<?> message : messages) {
        if (isVerbose()) {
          // The cast assumes every produced message body is a ProvisioningRequest, which the
          // creation helpers guarantee.
          String xmlMessage = ProvisionerUtils.formatProvisioningRequest((ProvisioningRequest) message.getBody(),
              ProvisioningRequest.class, StorageServerConfig.class, TransportProfile.class, ChangeConfig.class,
              StorageReaperConfig.class);
          
          getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseSendingRequest());
          getReportStream().println(xmlMessage);
        }
        
        // Blocks for up to getRequestTimeout milliseconds and collects getNumberOfReplies replies.
        // For creation that count depends on the retired variants.
        List<Message<?>> responses = getRrManager().request(message, getRequestTimeout(), getNumberOfReplies());
        
        // UnMarshalling the response
        ProvisioningResponseWrapper provisioningResponseWrapper = new ProvisioningResponseWrapper(responses);
        
        // Checking response
        provisioningResponseWrapper.checkExpectedStatus(getExpectedStatuses(), getAcceptAny());
      }
    }
    catch (Exception ex) {
      // Every failure, including a status mismatch, is reported on the stream and then passed on,
      // so that the command ends as failed.
      String msg = ex.getMessage();
      // A null message adds nothing, otherwise it gets a colon prefix. For example, "Timeout" is
      // reported as ":Timeout".
      if(msg==null) 
        msg = ""; //$NON-NLS-1$
      else
        msg = ":"+msg; //$NON-NLS-1$
      
      getReportStream().println(Messages.get().abstractProvisionerCLIHelperProvisioningError(ex.getClass().getSimpleName(), msg));
      
      if (isVerbose()) {
        ex.printStackTrace(getReportStream());
      }
      throw new EndPointException(ex);
    }
    finally {
      // Endpoints are always closed, whether sending succeeded or failed.
      teardownEndPoints();
      
      if (isVerbose()) {
        getReportStream().println();
        getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseComplete());
      }
    }
  }

  /**
   * Subclasses may override this to accept any reply status instead of the expected list.
   */
  protected boolean getAcceptAny() {
    return false;
  }

  protected abstract List<String> getExpectedStatuses();

  /**
   * Default of one reply per request. Override when a single request causes several replies.
   */
  protected int getNumberOfReplies() {
    return 1;
  }

  /**
   *     if <code>true</code> print additional information into
   *         the reportStream when the errors are returned and stacks traces 
   *         returned with errors.
   */
  protected boolean isVerbose() {
    return verbose;
  }

  /**
   * Change the requestTimeout from the default value (three minutes) to the value
   * supplied by the user. This value represents the maximum number of
   * milliseconds this provisioner will wait for a response before it times out.
   * 
   * @param requestTimeout
   */
  public void setRequestTimeout(long requestTimeout) {
    // No lower bound is checked. The value is passed straight to the exchange manager on each
    // request.
    this.timeout = requestTimeout;
  }

  /**
   * Get the maximum number of milliseconds this provisioner will
   * wait for a response.
   * 
   * @return the request timeout in milliseconds
   */
  public long getRequestTimeout() {
    return timeout;
  }

  /**
   * Run the fabric action with this instance as the callback, optionally
   * showing a ticker while it runs.
   * 
   * @param useTicker if <code>true</code> a ProvisioningTicker is shown on the report stream.
   * @throws StoreFabricException if the fabric action fails.
   * 
   * @throws SystemConfigurationException
   */
  @Override
  public void performProvisioning(boolean useTicker) throws StoreFabricException, SystemConfigurationException {
    // The ticker only shows activity while the blocking fabric action runs.
    if (isVerbose()) {
      getReportStream().println();
      getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseConnecting());
    }

    ProvisioningTicker ticker = null;
    try {

      if (useTicker) {
        ticker = new ProvisioningTicker(getReportStream()).start();
      }

      // This action will trigger the Grid FabricCallback
      try {
        // This calls back into execute on this instance.
        executeFabricAction(this);
      }
      catch (SystemConfigurationException e) {
        // Configuration failures keep their own type. Everything else is wrapped in
        // StoreFabricException.
        throw e;
      }
      catch (Exception e) {
        throw new StoreFabricException(e);
      }
    }
    finally {
      // The ticker is stopped on every path, so it never keeps printing after a failure.
      if (ticker != null) {
        ticker.stop();
      }
    }
  }
  
  /**
   * Configure the initial setup of CliAccess/Static route endpoints.
   * 
   * @param endpointFactory The endpointFactory to use to create the endpoints.
   * @throws EndPointException if anything goes wrong while setting up the endpoints.
   */
  protected void setupEndpoints(EndPointFactory endpointFactory) throws EndPointException {
    if (isVerbose()) {
      getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseEnteringSetup());
      getReportStream().flush();
    }

    // Static route destination for provisioning service bucket variant
    // provisioning requests.
    EndPointCreatorContext requestEndPointCreatorContext =
        endpointFactory.createEndPointCreatorContext(EndPointCreatorContext.ContextIdentifier.OUTPUT_CONTEXT.id());
    setRequestEndPoint(endpointFactory.createEndPoint(PROVISIONING_REQUEST_EXCHANGE, requestEndPointCreatorContext));

    // Create a transient destination to hold the response from the back-end
    // service.
    EndPointCreatorContext responseEndPointCreatorContext =
        endpointFactory.createEndPointCreatorContext(EndPointCreatorContext.ContextIdentifier.PUSH_INPUT_CONTEXT.id());
    // The reply destination is temporary, so each run gets its own reply queue.
    responseEndPointCreatorContext.setTemporaryDestination(true);
    setResponseEndPoint(endpointFactory.createEndPoint(PROVISIONER_REPLY_EXCHANGE, responseEndPointCreatorContext));
    // The manager must be created after both endpoints exist, because it binds to them.
    setRrManager(endpointFactory.createRequestReplyMessageExchangeManager("ProvisionerExchangeManager", //$NON-NLS-1$
        getRequestEndPoint(), getResponseEndPoint(), new DefaultErrorHandler()));

    if (isVerbose()) {
      getReportStream().println(Messages.get().abstractProvisionerCLIHelperVerboseExitingSetup());
      getReportStream().flush();
    }
  }

  protected EndPoint getRequestEndPoint() {
    return requestEndPoint;
  }

  protected void setRequestEndPoint(EndPoint requestEndPoint) {
    this.requestEndPoint = requestEndPoint;
  }

  protected EndPoint getResponseEndPoint() {
    return responseEndPoint;
  }

  protected void setResponseEndPoint(EndPoint responseEndPoint) {
    this.responseEndPoint = responseEndPoint;
  }

  protected RequestReplyMessageExchangeManager getRrManager() {
    return rrManager;
  }

  protected void setRrManager(RequestReplyMessageExchangeManager rrManager) {
    this.rrManager = rrManager;
  }
  
  /**
   * Tear down the endpoints.
   */
  protected void teardownEndPoints() {
    // The manager is closed before its endpoints. A close failure is ignored so the remaining
    // resources still get closed.
    if (getRrManager() != null) {
      try {
        getRrManager().close();
      }
      catch (Exception e) {
        //nothing to do.
      }
    }

    if (getRequestEndPoint() != null) {
      try {
        getRequestEndPoint().close();
      }
      catch (Exception e) {
        //nothing to do.
      }
    }

    if (getResponseEndPoint() != null) {
      try {
        getResponseEndPoint().close();
      }
      catch (Exception e) {
        //nothing to do.
      }
    }
  } 
}
