/*
 * Wraps a StoreContextDirectoryImpl. Add, remove and retire pass straight through to it, but
 * lookups never return its contexts directly. Each getStoreContext call builds a config map
 * holding the inner directory, the resolved bucket name and the preferred variant id. It then asks
 * a private factory, whose only provider is a DispatchStoreProvider under "dispatch", for a
 * context, so callers get what that provider builds over the inner directory. This object and the
 * inner directory are given the same default bucket name.
 */
package com.ibm.b2b.storage.core.impl;

import com.ibm.b2b.storage.core.providers.dispatch.DispatchStoreProvider;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.StoreContextFactory;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreDuplicateVariantException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a {@link StoreContextDirectory} that wraps a
 * {@link StoreContextDirectoryImpl} providing support for {@link DispatchStoreProvider}.
 */
public class DispatchStoreContextDirectoryImpl implements StoreContextDirectory
{
  private static final Logger LOGGER = Logger.getLogger(DispatchStoreContextDirectoryImpl.class.getCanonicalName(),
    "StorageCoreCommonMessages");

  private static final String DISPATCH = "dispatch";

  private final StoreContextDirectory innerDirectory;
  /**
   * An anonymous subclass whose instance initializer registers the provider. Because
   * CoreStoreContextFactory keeps its registry in a static map, each new directory registers a
   * fresh DispatchStoreProvider under "dispatch". That replaces the one every other instance was
   * using.
   */
  private final StoreContextFactory dispatchFactory = new CoreStoreContextFactory()
  {
    {
      addStoreProvider(DISPATCH, new DispatchStoreProvider());
    }
  };
  private final String defaultBucketName;

  public DispatchStoreContextDirectoryImpl(String defaultBucketName)
  {
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "constructing with defaultBucketName " + defaultBucketName);
    }
    this.defaultBucketName = defaultBucketName;
    // The inner directory applies the same default bucket name when it is asked directly with a
    // null or empty name.
    innerDirectory = new StoreContextDirectoryImpl(defaultBucketName);
  }

  @Override
  public void addStoreContext(String bucketName, int variantId, StoreContext storeContext, List<Integer> retiredVariantIds) throws StoreInvalidValueException, StoreDuplicateVariantException, StoreIOException
  {
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "bucketName=" + bucketName + " variantId=" + variantId + " storeContext=" + storeContext);
    }
    innerDirectory.addStoreContext(bucketName, variantId, storeContext, retiredVariantIds);
  }

  @Override
  public StoreContext getStoreContext(String bucketName) throws StoreInvalidValueException, StoreCipherException, StoreIOException
  {
    // -1 lies outside the 0-63 range the inner directory accepts as a variant id. It is passed
    // through unchanged as preferredVariantId.
    return getStoreContext(bucketName, -1);
  }

  @Override
  public StoreContext getStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreCipherException, StoreIOException
  {
    Map<String, Object> config = new HashMap<String, Object>();
    
    config.put("storeContextDirectory", innerDirectory);
    // The default is substituted here, so the config always carries a resolved name, unless the
    // default is itself null or empty.
    if (bucketName == null || bucketName.isEmpty())
    {
      bucketName = defaultBucketName;
    }
    config.put("defaultBucketName", bucketName);    
    config.put("preferredVariantId", variantId);

    // The factory's own checks always pass here, because the config is never null and "dispatch"
    // is registered in the initializer above. Any exception comes from the provider.
    StoreContext storeContext = dispatchFactory.getStoreContext(DISPATCH, config);    
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "bucketName=" + bucketName + " got storeContext " + storeContext);
    }
    return storeContext;
  }

  @Override
  public void removeStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreUnknownBucketVariantException
  {
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "bucketName=" + bucketName + " variantId=" + variantId);
    }
    innerDirectory.removeStoreContext(bucketName, variantId);
  }
  @Override
  public void retireStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreUnknownBucketVariantException, StoreIOException
  {
    // Unlike add and remove, this call writes no log entry before delegating.
    innerDirectory.retireStoreContext(bucketName, variantId);        
  }
}
