/*
 * Maps a raw key and value to a configuration option, and names the endpoint domain type and id it
 * serves.
 */
package com.ibm.b2b.messagefabric;

public interface ConfigurationOptionProcessor {

  public ConfigurationOption retrieveOption(String key, Object value);

  public String getEndPointDomainType();

  public String getEndPointDomainId();

}
