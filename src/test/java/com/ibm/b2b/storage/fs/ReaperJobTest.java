package com.ibm.b2b.storage.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.storage.core.impl.StoreContextDirectoryImpl;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectoryImpl;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigurationImpl;
import com.ibm.b2b.storage.reaper.impl.StorageReaperImpl;
import com.ibm.b2b.storage.reaper.utils.DirectoryCalendar;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: the reaper removes the blobs of an expired day and keeps the rest; its MBean tells. */
class ReaperJobTest {

    @TempDir
    Path base;

    @Test
    void reapsExpiredDayKeepsTheRest() throws Exception {
        Map<String, Object> config = FileSystemStoreJobTest.variantConfig(base, "blobs_var01", false);
        StoreContext context = new FileSystemStoreContextFactory().createStoreContext("filesystem", config);
        Store store = context.getStore();
        String expired = store.putData(store.dataBuilder().value(new ByteArrayInputStream("old".getBytes())).build());
        String kept = store.putData(store.dataBuilder().value(new ByteArrayInputStream("new".getBytes())).build());

        // the test moves one blob into the minute directory of a day two days ago
        DirectoryCalendar expiration = new DirectoryCalendar(base.resolve("blobs_var01").resolve("expiration") + "/");
        Path expiredPath = Files.walk(base.resolve("blobs_var01").resolve("expiration"))
                .filter(p -> p.getFileName().toString().equals(expired)).findFirst().get();
        Calendar twoDaysAgo = new GregorianCalendar(DirectoryCalendar.UTC_TIME_ZONE);
        twoDaysAgo.add(Calendar.DATE, -2);
        Path pastDir = Paths.get(expiration.ensurePathForDate(twoDaysAgo));
        Files.move(expiredPath, pastDir.resolve(expired));

        StoreContextDirectoryImpl directory = new StoreContextDirectoryImpl("blobs");
        directory.addStoreContext("blobs", 1, context, null);
        StorageReaperConfigurationImpl reaperConfig = new StorageReaperConfigurationImpl("member1_blobs_var01", "blobs",
                base.toString(), "blobs_var01", 1, 1, 60, null);
        StorageReaperImpl reaper = new StorageReaperImpl(directory);
        reaper.start(reaperConfig, new StorageReaperConfigDirectoryImpl());
        try {
            assertFalse(Files.exists(pastDir));
            try (java.io.InputStream in = store.getData(kept).getValue()) {
                assertEquals("new", new String(in.readAllBytes()));
            }
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("IBM MEG: type=Storage Reaper, name=blobs_var01");
            assertEquals("WAITING_FOR_NEXT_SESSION", mbs.getAttribute(name, "Status"));
            assertEquals(1L, mbs.getAttribute(name, "ReapCountLastReapSession"));
            assertTrue(Files.exists(base.resolve("blobs_var01").resolve("member1_blobs_var01.memento")));
        } finally {
            reaper.stop();
            context.close();
        }
    }

    @Test
    void storeErrorStaysOnTheStatusOfARestartedReaper() throws Exception {
        Files.createDirectories(base.resolve("blobs_var02"));
        StorageReaperImpl reaper = new StorageReaperImpl(new StoreContextDirectoryImpl("blobs"));
        StorageReaperConfigurationImpl reaperConfig = new StorageReaperConfigurationImpl("member1_blobs_var02", "blobs",
                base.toString(), "blobs_var02", 1, 1, 60, null);
        reaper.start(reaperConfig, new StorageReaperConfigDirectoryImpl());
        reaper.stop();
        reaper.start(reaperConfig, new StorageReaperConfigDirectoryImpl());
        try {
            ObjectName name = new ObjectName("IBM MEG: type=Storage Reaper, name=blobs_var02");
            assertEquals("ERROR", ManagementFactory.getPlatformMBeanServer().getAttribute(name, "Status"));
        } finally {
            reaper.stop();
        }
    }
}
