package com.ibm.b2b.storage.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.server.jmx.StorageBucketVariantJMX;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: the variant's MBean counts the puts, gets and deletes made through its store. */
class VariantJmxJobTest {

    @TempDir
    Path base;

    @Test
    void countsOperations() throws Exception {
        StoreContext fsContext = new FileSystemStoreContextFactory().createStoreContext("filesystem",
                FileSystemStoreJobTest.variantConfig(base, "blobs_var03", false));
        StoreContext context = StorageBucketVariantJMX.registerVariantBean("blobs_var03", fsContext, "test variant");
        try {
            Store store = context.getStore();
            String first = store.putData(store.dataBuilder().value(new ByteArrayInputStream(new byte[1000])).build());
            store.putData(store.dataBuilder().value(new ByteArrayInputStream(new byte[24])).build());
            try (InputStream in = store.getData(first).getValue()) {
                in.readAllBytes();
            }
            store.deleteData(first);
            assertThrows(StoreUnknownDataException.class, () -> store.getData(first));

            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("IBM MEG: type=Storage Bucket Variant, name=blobs_var03");
            CompositeData puts = (CompositeData) mbs.getAttribute(name, "CountPuts");
            CompositeData gets = (CompositeData) mbs.getAttribute(name, "CountGets");
            CompositeData deletes = (CompositeData) mbs.getAttribute(name, "CountDeletes");
            assertEquals(2L, puts.get("successfulLastMinute"));
            assertEquals(2L, gets.get("attemptedSinceReset"));
            assertEquals(1L, gets.get("failedSinceReset"));
            assertEquals(1L, deletes.get("successfulLastHour"));
            assertEquals(1024L, ((CompositeData) mbs.getAttribute(name, "BytesPut")).get("bytesTransferredSinceReset"));
            mbs.invoke(name, "resetCounts", null, null);
            assertEquals(0L, ((CompositeData) mbs.getAttribute(name, "CountPuts")).get("successfulSinceReset"));
        } finally {
            StorageBucketVariantJMX.unregisterVariantBean("blobs_var03");
            context.close();
        }
    }
}
