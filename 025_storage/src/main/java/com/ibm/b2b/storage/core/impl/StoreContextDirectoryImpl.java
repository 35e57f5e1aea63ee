/*
 * An in-memory registry of store contexts, keyed first by bucket name and then by a variant id
 * from 0 to 63. Add, remove and retire hold a lock on the outer map, so each of their
 * check-then-act steps is atomic against the others. Lookups do not lock and rely on the
 * concurrent maps instead. A lookup with a variant returns that exact context even if it is
 * retired. A lookup without a variant picks at random among the non-retired contexts. Every lookup
 * returns a new CloseSuppressingStoreContext wrapper. Retiring only marks a context; only
 * removeStoreContext takes it out of the map.
 */
package com.ibm.b2b.storage.core.impl;

import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.StoreContextNotFoundException;
import com.ibm.b2b.storage.core.spi.exception.StoreDuplicateVariantException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;
import com.ibm.b2b.storage.core.utils.CloseSuppressingStoreContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A basic implementation of a {@link StoreContextDirectory} backed by a map.
 */
public class StoreContextDirectoryImpl implements StoreContextDirectory
{
  private static final Logger LOGGER = Logger.getLogger(StoreContextDirectoryImpl.class.getCanonicalName(),
    "StorageCoreCommonMessages");

  /**
   * One Random instance is shared by all directories and threads; java.util.Random is safe for
   * concurrent use.
   */
  private static final Random RANDOM = new Random();
  
  private Map<String, Map<Integer, StoreContext>> storeContextByVariantIdByBucketName = new ConcurrentHashMap<String, Map<Integer, StoreContext>>();
  private final String defaultBucketName;

  public StoreContextDirectoryImpl(String defaultBucketName)
  {
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "constructing with defaultBucketName " + defaultBucketName);
    }
    this.defaultBucketName = defaultBucketName;
  }

  @Override
  public void addStoreContext(String bucketName, int variantId, StoreContext storeContext, List<Integer> retiredVariantIds) throws StoreInvalidValueException, StoreDuplicateVariantException, StoreIOException
  {
    validateBucketName(bucketName);
    validateVariantId(variantId);
    if (storeContext == null)
    {
      throw new StoreInvalidValueException("storeContext", "null", "non null");
    }

    // Under this lock, the duplicate check, the insert and the retirements happen as one step for
    // other writers. Unlocked readers may still see the new context before the old ones are
    // retired.
    synchronized (storeContextByVariantIdByBucketName)
    {
      Map<Integer, StoreContext> storeContextByVariantId = getOrCreateStoreContextByVariantIdMap(bucketName);
      // A variant that is already present is rejected even if its context is retired. It has to be
      // removed before the same id can be added again.
      if (storeContextByVariantId.containsKey(variantId))
      {
        throw new StoreDuplicateVariantException(bucketName, variantId);
      }
      
      // Add the StoreContext to the directory
      storeContextByVariantId.put(variantId, storeContext);

      // Logic to handle the retirement of StoreContext.
      if(retiredVariantIds != null ){
        // Retired ids are not checked against 0-63, and ids absent from the bucket are silently
        // skipped. If the list holds the id just added, the new context is retired at once.
        for(int retiredVariantId: retiredVariantIds){
          if (storeContextByVariantId.containsKey(retiredVariantId))
          {
            StoreContext storeContextToRetire = storeContextByVariantId.get(retiredVariantId);
            // If retire throws, the new context stays in the map and the remaining ids in the list
            // are not retired.
            storeContextToRetire.retire();
          }
        }
      }
    }
  } 


 
  @Override
  public StoreContext getStoreContext(String bucketName) throws StoreInvalidValueException, StoreContextNotFoundException
  {
    // The -1 is ignored because the flag says no variant was given.
    return getStoreContext(bucketName, false, -1);
  }

  @Override
  public StoreContext getStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreContextNotFoundException
  {
    return getStoreContext(bucketName, true, variantId);
  }

  private StoreContext getStoreContext(String bucketName, boolean variantIdSpecified, int variantId) throws StoreInvalidValueException, StoreContextNotFoundException
  {
    // The default is applied before validation, so an empty name falls back to it. Validation
    // fails only if the default is itself null or empty.
    if (bucketName == null || bucketName.isEmpty())
    {
      bucketName = defaultBucketName;
    }
    validateBucketName(bucketName);
    if (variantIdSpecified)
    {
      validateVariantId(variantId);
    }

    StoreContext storeContext;
    // This read takes no lock; the ConcurrentHashMap gives a consistent view of a single entry.
    Map<Integer, StoreContext> storeContextByVariantId = storeContextByVariantIdByBucketName.get(bucketName);
    if (storeContextByVariantId == null)
    {
      throw new StoreContextNotFoundException(bucketName);
    }

    if (variantIdSpecified)
    {
      // An explicit variant is returned whether or not it is retired.
      storeContext = storeContextByVariantId.get(variantId);
      if (storeContext == null)
      {
        throw new StoreContextNotFoundException(bucketName, variantId);
      }
    }
    else
    {
      // This builds a snapshot of the live contexts. For example, with variants 1 (retired), 2 and
      // 5, the pick is 2 or 5, each with a probability of one half.
      List<StoreContext> nonRetiredStoreContexts = new ArrayList<StoreContext>();
      for (StoreContext storeContextCandidate : storeContextByVariantId.values())
      {
        if (!storeContextCandidate.isRetired())
        {
          nonRetiredStoreContexts.add(storeContextCandidate);
        }
      }

      if (nonRetiredStoreContexts.isEmpty())
      {
        // A bucket whose contexts are all retired fails the same way as a bucket that does not
        // exist.
        throw new StoreContextNotFoundException(bucketName);
      }
      storeContext = nonRetiredStoreContexts.get(RANDOM.nextInt(nonRetiredStoreContexts.size()));
    }
    return new CloseSuppressingStoreContext(storeContext);
  }


  @Override
  public void removeStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreUnknownBucketVariantException
  {

    validateBucketName(bucketName);
    validateVariantId(variantId);
    
    synchronized (storeContextByVariantIdByBucketName)
    {
      // The per-bucket map stays even after its last variant is removed. The bucket therefore
      // still counts as known, and a default lookup on it then fails with
      // StoreContextNotFoundException.
      if (!storeContextByVariantIdByBucketName.containsKey(bucketName)){
        throw new StoreUnknownBucketVariantException(bucketName);
      }

      Map<Integer, StoreContext> storeContextByVariantId = storeContextByVariantIdByBucketName.get(bucketName);
      if (!storeContextByVariantId.containsKey(variantId)){
        throw new StoreUnknownBucketVariantException(bucketName, variantId);

      }
      storeContextByVariantId.remove(variantId);
      
    }
    
  }

  private void validateVariantId(int variantId) throws StoreInvalidValueException
  {
    // For example, -1 and 64 are rejected, while 0 and 63 are accepted.
    if (variantId < 0 || variantId > 63)
    {
      throw new StoreInvalidValueException("variantId", Integer.toString(variantId), "0-63");
    }
  }

  private void validateBucketName(String bucketName) throws StoreInvalidValueException
  {
    if (bucketName == null || bucketName.isEmpty())
    {
      throw new StoreInvalidValueException("bucketName", bucketName, "non empty");
    }
  }

  @Override
  public String toString()
  {
    return "StoreContextDirectoryImpl [storeContextByVariantIdByBucketName=" + storeContextByVariantIdByBucketName + ", defaultBucketName=" + defaultBucketName + "]";
  }

  @Override
  public void retireStoreContext(String bucketName, int variantId) throws StoreInvalidValueException, StoreUnknownBucketVariantException, StoreIOException
  {
    // Neither the bucket name nor the variant id is validated here. An out-of-range id is simply
    // not found, and a null bucket name makes ConcurrentHashMap.containsKey throw
    // NullPointerException.
    synchronized (storeContextByVariantIdByBucketName)
    {
      Map<Integer,StoreContext> serviceByVariantId = getExistingStoreContextByVariantIdMap(bucketName);
      if (!serviceByVariantId.containsKey(variantId))
      {
        throw new StoreUnknownBucketVariantException(bucketName, variantId);
      }
      StoreContext storeContext = serviceByVariantId.get(variantId);
      storeContext.retire();
    }
  }

  /**
   * This is called only while the lock on the outer map is held, so another writer cannot slip in
   * between containsKey and put and create a second map for the same bucket.
   */
  private Map<Integer, StoreContext> getOrCreateStoreContextByVariantIdMap(String bucketName) throws StoreInvalidValueException
  {
    Map<Integer, StoreContext> storeContextByVariantId = null;
    if (storeContextByVariantIdByBucketName.containsKey(bucketName))
    {
      storeContextByVariantId = storeContextByVariantIdByBucketName.get(bucketName);
    }
    else
    {
      storeContextByVariantId = new ConcurrentHashMap<Integer, StoreContext>();
      storeContextByVariantIdByBucketName.put(bucketName, storeContextByVariantId);
    }
    return storeContextByVariantId;
  }
  
  /**
   * Used by retire, which must fail on an unknown bucket rather than create an empty entry as
   * addStoreContext does.
   */
  private Map<Integer, StoreContext> getExistingStoreContextByVariantIdMap(String bucketName) throws StoreInvalidValueException, StoreUnknownBucketVariantException
  {
    Map<Integer, StoreContext> storeContextByVariantId = null;
    if (storeContextByVariantIdByBucketName.containsKey(bucketName))
    {
      storeContextByVariantId = storeContextByVariantIdByBucketName.get(bucketName);
    }
    else
    {
      // Only works on buckets that already exist in the directory.
      throw new StoreUnknownBucketVariantException(bucketName);
    }
    return storeContextByVariantId;
  }  
}
