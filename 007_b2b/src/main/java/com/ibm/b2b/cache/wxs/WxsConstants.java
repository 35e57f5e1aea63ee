/*
 * Holds the property keys, all sharing one common prefix. They name the grid, its configuration
 * and client property URLs, the catalog server addresses, the remote connect timeout and retry
 * interval, and the credentials for authentication.
 */
package com.ibm.b2b.cache.wxs;

public class WxsConstants
{
  public static final String GRID_NAME = "com.ibm.b2b.cache.wxs.gridName";
  public static final String CONFIGURATION_URL = "com.ibm.b2b.cache.wxs.configurationUrl";
  public static final String CATALOG_SERVER_ADDRESSES = "com.ibm.b2b.cache.wxs.catalogServerAddresses";
  public static final String REMOTE_CONNECTION_TIMEOUT = "com.ibm.b2b.cache.wxs.connectTimeout";
  public static final String REMOTE_CONNECTION_RETRY_INTERVAL = "com.ibm.b2b.cache.wxs.retryInterval";
  public static final String CLIENT_PROPERTIES_URL = "com.ibm.b2b.cache.wxs.clientPropertiesUrl";
  public static final String USERNAME_FOR_AUTH = "com.ibm.b2b.cache.wxs.usernameForAuth";
  public static final String PASSWORD_FOR_AUTH = "com.ibm.b2b.cache.wxs.passwordForAuth";
}
