/*
 * Maps an endpoint name to a domain id.
 */
package com.ibm.b2b.messagefabric;

public interface EndPointDomainMappingStrategy {

  public String getDomainIdForEndPointName(String endPointName);

}
