/*
 * Creates file system store contexts from a configuration map, such as the one built by
 * createFileSystemStoreContextInitializationMap. createStoreContext runs
 * FileSystemStoreContext.initialize, adds a bucket name derived from serviceName, and then
 * constructs the context. getStoreContext constructs a context from the map as given.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreProvider;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreConfigurationException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;

import java.util.Map;

public class FileSystemStoreProvider implements StoreProvider
{

    public FileSystemStoreProvider()
    {
       
    }

    /** (non-Javadoc)
     * @see com.ibm.b2b.storage.core.spi.StoreProvider#createStoreContext(java.util.Map)
     */
    public StoreContext createStoreContext(Map<String, Object> configMap) throws StoreInvalidValueException, StoreCipherException,
            StoreIOException, StoreConfigurationException, StoreInvalidStateException, StoreParseException, StoreMD5MismatchException
    {
        FileSystemStoreContext.initialize(configMap);
        
        // derive the bucket name from the service name
        String serviceName = String.class.cast(configMap.get("serviceName"));
        // The caller's map gains a bucketName entry, so it must accept puts. For example,
        // FOO_var04 yields FOO. A null or empty name, or an id outside 00–63, throws
        // StoreInvalidValueException.
        configMap.put("bucketName",FileSystemStoreContextInitializer.getBucketFromServiceName(serviceName));

        FileSystemStoreContext fsStoreContext  = new FileSystemStoreContext(configMap);
        
        return fsStoreContext; 
    }

    /** (non-Javadoc)
     * @see com.ibm.b2b.storage.core.spi.StoreProvider#getStoreContext(java.util.Map)
     */
    public StoreContext getStoreContext(Map<String, Object> configMap) throws StoreInvalidValueException, StoreCipherException, StoreIOException
    {
        // Unlike createStoreContext, this does not call initialize and does not add bucketName to
        // the map.
        return new FileSystemStoreContext(configMap) ;
    }

}
