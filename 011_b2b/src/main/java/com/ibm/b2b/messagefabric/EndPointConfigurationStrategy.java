/*
 * Lets a strategy adjust the creator context when an endpoint is created, given the endpoint id,
 * the domain and its option processor, and returns the context to use.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;

public interface EndPointConfigurationStrategy {

  public EndPointCreatorContext onEndPointCreate(
      String endPointId, EndPointCreatorContext context,
      ConfigurationOptionProcessor endPointOptionProcessor, EndPointDomain domain)
      throws EndPointException;
}
