/*
 * Resolves a provider name to a registered StoreProvider and hands the config to it, either to
 * create a new store context or to get one. Subclasses register providers through
 * addStoreProvider, and they must do so before any create or get call names that provider. The
 * registry is static, so every instance of every subclass shares one set of registrations. Both
 * entry points run the same checks in the same order, each failing with
 * StoreInvalidValueException: the name must be non-empty, the config must be non-null, and the
 * name must be registered.
 */
package com.ibm.b2b.storage.core.impl;

import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextFactory;
import com.ibm.b2b.storage.core.spi.StoreProvider;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreConfigurationException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contains logic common to store context factory implementations.
 */
public abstract class CoreStoreContextFactory implements StoreContextFactory
{
  private static final String PROVIDER_NAME = "providerName";
  
  /**
   * This map is static, so a registration made through one factory is seen by all factories.
   * Registering an existing name replaces its provider everywhere. ConcurrentHashMap allows
   * lookups while a put is in progress, and it rejects null keys and values with a
   * NullPointerException.
   */
  private static Map<String, StoreProvider> storeProviders = new ConcurrentHashMap<String, StoreProvider>();

  @Override
  public StoreContext createStoreContext(String providerName, Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException, StoreConfigurationException, StoreInvalidStateException, StoreParseException, StoreMD5MismatchException
  {
    if (providerName == null || providerName.isEmpty())
    {
      throw new StoreInvalidValueException(PROVIDER_NAME, providerName, "non empty");
    }
    
    if (config == null)
    {
      throw new StoreInvalidValueException("config", "null", "non null");
    }
    
    // The name is validated first because ConcurrentHashMap.get throws NullPointerException on a
    // null key.
    StoreProvider storeProvider = storeProviders.get(providerName);
    if (storeProvider == null)
    {
      throw new StoreInvalidValueException(PROVIDER_NAME, providerName, "must be known");
    }
    
    return storeProvider.createStoreContext(config);
  }
  @Override
  public StoreContext getStoreContext(String providerName, Map<String, Object> config) throws StoreInvalidValueException, StoreCipherException, StoreIOException
  {
    if (providerName == null || providerName.isEmpty())
    {
      throw new StoreInvalidValueException(PROVIDER_NAME, providerName, "non empty");
    }

    if (config == null)
    {
      throw new StoreInvalidValueException("config", "null", "non null");
    }
    
    StoreProvider storeProvider = storeProviders.get(providerName);
    if (storeProvider == null)
    {
      throw new StoreInvalidValueException(PROVIDER_NAME, providerName, "must be known");
    }
    // This differs from createStoreContext only in the provider method it calls and in the
    // narrower set of exceptions it declares.
    return storeProvider.getStoreContext(config);
  }
  /**
   * Protected, so only subclasses can register providers, usually in their initializer.
   */
  protected void addStoreProvider(String providerName, StoreProvider storeProvider)
  {
    storeProviders.put(providerName, storeProvider);
  }

}
