/*
 * Declares an endpoint bound to a destination and a domain. It creates output, pull-input and
 * push-input channels by id, reports its open channel count and size, and exposes its options and
 * optional transaction context. It closes with or without an expected reason.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;

import java.util.Map;

public interface EndPoint {

  public boolean isOpen();

  public String getId();

  public String getName();

  public OutputChannel createOutputChannel(String channelId) throws EndPointException;

  public PullInputChannel createPullInputChannel(String channelId) throws EndPointException;

  public PushInputChannel createPushInputChannel(String channelId, MessageHandler messageHandler)
      throws EndPointException;

  public int getOpenChannelSize();

  public TransactionContext getTransactionContext();

  public boolean hasTransactionContext();

  public String getEndPointContextId();

  public String getEndPointFactoryId();

  public Map<ConfigurationOption, Object> getEndPointOptions();

  public int size();

  public void close() throws EndPointException;

  public void close(String expectedCloseReason) throws EndPointException;

  public MessageFabricDestination getDestination();

  public EndPointDomain getDomain();
}
