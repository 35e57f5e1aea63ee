/*
 * Wraps a store context so that every Store it hands out is decorated with usage counting. It also
 * publishes that wrapper as a management bean on the platform MBean server. registerVariantBean
 * builds the wrapper, registers it under a name derived from the variant name, and returns it for
 * callers to use as their StoreContext. unregisterVariantBean removes it by the same derived name.
 * Lifecycle calls pass straight through to the wrapped context. Get, put and delete outcomes and
 * byte volumes accumulate in five counter objects that JMX clients read and reset.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.config.ConfigurationException;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreDuplicateVariantException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class StorageBucketVariantJMX implements StoreContext, StorageBucketVariantMXBean, StoreUsageCounter {

    /**
     * Captured when the wrapper is built, so uptime measures time since construction.
     */
    private final long startedAt = System.currentTimeMillis();
    private static final String JMX_DOMAIN = "IBM MEG";
    private static final String JMX_TYPE = "Storage Bucket Variant";

    private final StoreContext storeContext;
    private final String configurationDescription;

    /**
     * The context is required because every lifecycle call and getStore delegate to it. A null
     * configuration description is accepted and reported as-is.
     */
    public StorageBucketVariantJMX(StoreContext storeContext, String configurationDescription) {
        if (storeContext == null) {
            throw new IllegalArgumentException("StoreContext can not be null");
        }
        this.storeContext = storeContext;
        this.configurationDescription = configurationDescription;
    }

    @Override
    public String getConfiguration() {
        return configurationDescription;
    }

    @Override
    public long getUptimeInSeconds() {
        // Integer division truncates, so 1,999 ms of uptime reports 1 second.
        return (System.currentTimeMillis() - startedAt) / 1000L;
    }

    /**
     * Returns the same value as isRetired. It is named as a getter in the MXBean interface, so JMX
     * shows it as the IsRetired attribute.
     */
    @Override
    public boolean getIsRetired() {
        return storeContext.isRetired();
    }

    /**
     * Returns the registered wrapper, not the given context, so callers must use the returned
     * object for their stores to be counted. A second registration under the same derived name
     * ends in StoreDuplicateVariantException.
     */
    public static StoreContext registerVariantBean(String variantName, StoreContext storeContext, String configurationDescription)
            throws StoreDuplicateVariantException, ConfigurationException {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        StorageBucketVariantJMX storageMBean = new StorageBucketVariantJMX(storeContext, configurationDescription);
        try {
            ObjectName objName = deriveObjectName(variantName);
            mbs.registerMBean(storageMBean, objName);
            return storageMBean;
        } catch (InstanceAlreadyExistsException e) {
            try {
                throw new StoreDuplicateVariantException(FileSystemStoreContextInitializer.getBucketFromServiceName(variantName),
                        Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(variantName)).intValue(), e);
            } catch (NumberFormatException e1) {
                throw new StoreRuntimeException(e1);
            } catch (StoreInvalidValueException e1) {
                throw new StoreRuntimeException(e1);
            }
        } catch (MBeanRegistrationException e) {
            throw new ConfigurationException(e);
        } catch (NotCompliantMBeanException e) {
            throw new StoreRuntimeException(e);
        } catch (MalformedObjectNameException e) {
            throw new StoreRuntimeException(e);
        }

    }

    /**
     * A null name returns without doing anything. Unlike registration, a parse failure while
     * building StoreUnknownBucketVariantException is not wrapped: NumberFormatException and
     * StoreInvalidValueException reach the caller as declared.
     */
    public static void unregisterVariantBean(String variantName) throws ConfigurationException, StoreUnknownBucketVariantException,
            NumberFormatException, StoreInvalidValueException {
        if (variantName == null) {
            return;
        }
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName objName = deriveObjectName(variantName);
            mbs.unregisterMBean(objName);
        } catch (MBeanRegistrationException e) {
            throw new ConfigurationException(e);
        } catch (InstanceNotFoundException e) {
            throw new StoreUnknownBucketVariantException(FileSystemStoreContextInitializer.getBucketFromServiceName(variantName),
                    Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(variantName)), e);
        } catch (MalformedObjectNameException e) {
            throw new StoreRuntimeException(e);
        }

    }

    /**
     * Registration and unregistration both build their name here, so they always agree on the key.
     * A variant name containing a character that ObjectName reserves in an unquoted value, such as
     * a comma or an equals sign, yields MalformedObjectNameException.
     */
    private static ObjectName deriveObjectName(String variantName) throws MalformedObjectNameException {
        return new ObjectName(JMX_DOMAIN + ": type=" + JMX_TYPE + ", name=" + variantName);
    }



    /**
     * Builds a new counting wrapper on each call and gives each one this object, so every store
     * from this context feeds the same counters.
     */
    @Override
    public Store getStore() throws StoreInvalidValueException, StoreIOException, StoreCipherException {
        Store store = storeContext.getStore();
        return new UsageCountingStore(store, this);
    }

    @Override
    public void retire() throws StoreIOException {
        storeContext.retire();
    }

    @Override
    public boolean isRetired() {
        return storeContext.isRetired();
    }

    @Override
    public void delete() throws StoreIOException, StoreInvalidValueException, StoreParseException, StoreMD5MismatchException {
        storeContext.delete();
    }

    @Override
    public boolean isDeleted() {
        return storeContext.isDeleted();
    }

    @Override
    public void close() {
        storeContext.close();
    }

    /**
     * One operation counter per kind of request and one byte counter per direction. They are
     * created with the instance and live as long as it does.
     */
    private final OperationCountsImpl getCounts = new OperationCountsImpl();
    private final OperationCountsImpl putCounts = new OperationCountsImpl();
    private final OperationCountsImpl deleteCounts = new OperationCountsImpl();
    private final ByteTransferCountsImpl byteTransferGetCounts = new ByteTransferCountsImpl();
    private final ByteTransferCountsImpl byteTransferPutCounts = new ByteTransferCountsImpl();

    @Override
    public void incrementAttemptedPuts() {
        putCounts.incrementAttempt();
    }

    @Override
    public void incrementAttemptedGets() {
        getCounts.incrementAttempt();
    }

    @Override
    public void incrementAttemptedDeletes() {
        deleteCounts.incrementAttempt();
    }

    /**
     * Clears only the running totals in all five counters. The windowed minute, hour and day
     * figures carry on unaffected.
     */
    @Override
    public void resetCounts() {
        putCounts.resetCounts();
        getCounts.resetCounts();
        deleteCounts.resetCounts();
        byteTransferGetCounts.resetCounts();
        byteTransferPutCounts.resetCounts();
    }

    @Override
    public void incrementSuccessfulPuts() {
        putCounts.incrementSuccess();
    }

    @Override
    public void incrementSuccessfulGets() {
        getCounts.incrementSuccess();
    }

    @Override
    public void incrementSuccessfulDeletes() {
        deleteCounts.incrementSuccess();
    }

    @Override
    public void incrementFailedPuts() {
        putCounts.incrementFail();
    }

    @Override
    public void incrementFailedGets() {
        getCounts.incrementFail();
    }

    @Override
    public void incrementFailedDeletes() {
        deleteCounts.incrementFail();
    }

    /**
     * Returns the live counter object, so a holder sees later increments.
     */
    @Override
    public OperationCounts getCountPuts() {
        return putCounts;
    }

    @Override
    public OperationCounts getCountGets() {
        return getCounts;
    }

    @Override
    public OperationCounts getCountDeletes() {
        return deleteCounts;
    }

    @Override
    public long getUsableSpace() {
        return storeContext.getUsableSpace();
    }

    @Override
    public void incrementGetBytes(long count) {
        byteTransferGetCounts.incrementBytesTransferred(count);
    }

    @Override
    public void incrementPutBytes(long count) {
        byteTransferPutCounts.incrementBytesTransferred(count);
    }

    @Override
    public ByteTransferCounts getBytesPut() {
        return byteTransferPutCounts;
    }

    @Override
    public ByteTransferCounts getBytesGot() {
        return byteTransferGetCounts;
    }

}
