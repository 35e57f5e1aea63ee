/*
 * Declares a group of endpoints that creates an endpoint from an id and a creator context. It
 * holds domain-wide options and an option processor, and can be closed with or without an expected
 * reason.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;

import java.util.Map;

public interface EndPointDomain {

  public EndPoint createEndPoint(String endPointNewly, EndPointCreatorContext context)
      throws EndPointException;

  public void close() throws EndPointException;

  public void close(String expectedCloseReason) throws EndPointException;

  public String getId();

  public boolean isClosed();

  public Map<ConfigurationOption, Object> getDomainConfigurationOptions();

  public ConfigurationOptionProcessor getEndPointOptionProcessor();

}
