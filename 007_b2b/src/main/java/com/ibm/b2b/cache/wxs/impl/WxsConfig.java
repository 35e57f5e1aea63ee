/*
 * Turns a raw property map into an immutable set of grid connection settings, checking the inputs
 * as it reads them. The constructor validates both arguments, logs the properties with the
 * password masked, then reads the required grid name and the optional catalog addresses, timeouts,
 * resource locations and credentials. Resource locations are turned into URLs through the
 * ResourceResolver, and any one that cannot be resolved stops construction. After construction
 * only getters and toString are used.
 */
package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.ResourceResolver;
import com.ibm.b2b.cache.spi.util.DefaultResourceResolver;
import com.ibm.b2b.component.utils.ConfigurationUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WxsConfig
{
  /**
   * Default for connectTimeout, used by the constructor as the fallback when reading that
   * property.
   */
  public static final int DEFAULT_CONNECT_TIMEOUT = 240;
  /**
   * Default for retryInterval, used by the constructor as the fallback when reading that property.
   */
  public static final int DEFAULT_RETRY_INTERVAL = 2;
  private static Logger log = Logger.getLogger(WxsConfig.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
  
  /**
   * True exactly when catalog server addresses were supplied.
   */
  private final boolean remoteGrid;
  
  private final String catalogServerAddresses;
  
  private final URL configurationURL;
  
  private final String gridName;
  
  private final URL clientPropertiesURL;
  
  private final int connectTimeout;
  
  private final int retryInterval;
  
  private final String usernameForAuth;
  
  private final String passwordForAuth;
  
  /**
   * Uses a DefaultResourceResolver for the configuration and client property locations.
   */
  public WxsConfig(Map<Object, Object> properties)
  {
    this(properties, new DefaultResourceResolver());
  }
  
  public WxsConfig(Map<Object, Object> properties, ResourceResolver resolver)
  {
    if (properties == null) {
      throw new IllegalArgumentException("The properties cannot be null");
    }
    if (resolver == null) {
      throw new IllegalArgumentException("The resolver cannot be null");
    }
    // Masking is done on a copy, so the caller's map keeps the real password.
    if (log.isLoggable(Level.FINE)) {
      // the password is masked before the properties are logged
      Map<Object, Object> loggedProperties = new HashMap<Object, Object>(properties);
      if (loggedProperties.containsKey("com.ibm.b2b.cache.wxs.passwordForAuth")) {
        loggedProperties.put("com.ibm.b2b.cache.wxs.passwordForAuth", "****");
      }
      log.log(Level.FINE, "properties = [" + loggedProperties.toString() + "]");
    }
    ConfigurationUtil configUtil = new ConfigurationUtil(properties);
    // The grid name is the one required setting; how a missing value is reported is left to
    // ConfigurationUtil.
    this.gridName = configUtil.getRequiredStringProperty("com.ibm.b2b.cache.wxs.gridName");
    
    // Read with a plain cast, so a value that is not a String fails with ClassCastException.
    this.catalogServerAddresses = ((String)properties.get("com.ibm.b2b.cache.wxs.catalogServerAddresses"));
    // Example: properties with a grid name and no catalog key give remoteGrid false and a null
    // catalog string, with connectTimeout and retryInterval falling back to 240 and 2.
    if (this.catalogServerAddresses != null) {
      this.remoteGrid = true;
    } else {
      this.remoteGrid = false;
    }
    this.connectTimeout = configUtil.getOptionalIntProperty("com.ibm.b2b.cache.wxs.connectTimeout", DEFAULT_CONNECT_TIMEOUT);
    
    this.retryInterval = configUtil.getOptionalIntProperty("com.ibm.b2b.cache.wxs.retryInterval", DEFAULT_RETRY_INTERVAL);
    
    String configurationURLString = (String)properties.get("com.ibm.b2b.cache.wxs.configurationUrl");
    if (configurationURLString != null) {
      // A location that is given but resolves to nothing makes the constructor throw
      // IllegalArgumentException.
      this.configurationURL = getResourceURL(configurationURLString, resolver);
    } else {
      this.configurationURL = null;
    }
    String clientPropertiesURLString = (String)properties.get("com.ibm.b2b.cache.wxs.clientPropertiesUrl");
    if (clientPropertiesURLString != null) {
      this.clientPropertiesURL = getResourceURL(clientPropertiesURLString, resolver);
    } else {
      this.clientPropertiesURL = null;
    }
    this.usernameForAuth = configUtil.getOptionalStringProperty("com.ibm.b2b.cache.wxs.usernameForAuth", null);
    this.passwordForAuth = configUtil.getOptionalStringProperty("com.ibm.b2b.cache.wxs.passwordForAuth", null);
  }
  
  /**
   * Asks the resolver for the resource and treats a null answer as an error, so this method never
   * returns null.
   */
  private URL getResourceURL(String resourceKey, ResourceResolver resolver)
  {
    if (resolver == null) {
      throw new IllegalArgumentException("A resource resolver is required to resolve external configuration files");
    }
    if (log.isLoggable(Level.FINE)) {
      log.log(Level.FINE, "Resolving resource = [" + resourceKey + "]");
    }
    URL resourceURL = resolver.getResource(resourceKey);
    if (resourceURL == null) {
      throw new IllegalArgumentException("No resource found for " + resourceKey);
    }
    return resourceURL;
  }
  
  public boolean isRemoteGrid()
  {
    return this.remoteGrid;
  }
  
  public String getCatalogServerTuples()
  {
    return this.catalogServerAddresses;
  }
  
  public String getGridName()
  {
    return this.gridName;
  }
  
  public int getConnectTimeout()
  {
    return this.connectTimeout;
  }
  
  public int getRetryInterval()
  {
    return this.retryInterval;
  }
  
  public URL getConfigurationURL()
  {
    return this.configurationURL;
  }
  
  public URL getClientPropertiesURL()
  {
    return this.clientPropertiesURL;
  }
  
  public String getUsernameForAuth()
  {
    return this.usernameForAuth;
  }
  
  public String getPasswordForAuth()
  {
    return this.passwordForAuth;
  }
  
  public String toString()
  {
    // The text leaves out the username and password.
    return String.format("remoteGrid = %s, catalogServerAddresses = %s, configurationURL = %s, gridName = %s, clientPropertiesURL = %s, connectTimeout = %s", new Object[] {
      String.valueOf(this.remoteGrid), this.catalogServerAddresses, this.configurationURL, this.gridName, this.clientPropertiesURL, String.valueOf(this.connectTimeout) });
  }
}
