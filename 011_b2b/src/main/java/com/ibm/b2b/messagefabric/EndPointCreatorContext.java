/*
 * Carries the settings used to create an endpoint: transactional flag and transaction context id,
 * destination name and type, subscriber id, auto-start and temporary-destination flags, options
 * and error handler. The option adders and remover return the context, so calls can be chained.
 */
package com.ibm.b2b.messagefabric;

import java.util.Map;

public interface EndPointCreatorContext {

  public void setTransactional(boolean transactional);

  public boolean isTransactional();

  public void setDestinationType(DestinationType destinationType);

  public DestinationType getDestinationType();

  public void setSubscriberId(String subscriptionId);

  public String getSubscriberId();

  public void setTransactionContextId(String id);

  public String getTransactionContextId();

  public boolean isAutoStart();

  public void setAutoStart(boolean autoStart);

  public void setTemporaryDestination(boolean temporaryDestination);

  public boolean isTemporaryDestination();

  public void setDestination(String destination);

  public String getDestination();

  public EndPointCreatorContext addOptions(Map<EndPointOption, Object> options);

  public EndPointCreatorContext addOption(EndPointOption option, Object value);

  public EndPointCreatorContext removeOption(ConfigurationOption option);

  public Map<ConfigurationOption, Object> getEndPointOptions();

  public void setErrorHandler(MessageErrorHandler errorHandler);

  public MessageErrorHandler getErrorHandler();

  public String getEndPointContextId();

  public String getEndPointFactoryId();


  public enum ContextIdentifier {

    OUTPUT_CONTEXT, PUSH_INPUT_CONTEXT, PULL_INPUT_CONTEXT, DEFAULT_ENDPOINT_CONTEXT;

    /**
     * Returns the constant's name, so OUTPUT_CONTEXT.id() is the string OUTPUT_CONTEXT.
     */
    public String id()
    {
      return name();
    }
  }
}
