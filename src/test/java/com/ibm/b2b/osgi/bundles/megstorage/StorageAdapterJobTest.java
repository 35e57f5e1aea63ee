package com.ibm.b2b.osgi.bundles.megstorage;

import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.serviceInstance;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.step;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.megstorage.MEGStorageAdapter;
import com.ibm.b2b.services.megstorage.MEGStorageAdapterRMIImpl;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;

/**
 * 002's MEGStorageAdapter run by the service runner, its adapter reaching the storage service that
 * the OSGi start registers (TestMode): putData, getData, getMetaDataOnly, deleteData.
 */
public class StorageAdapterJobTest {

    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        new File("target/megstorage-testmode").mkdirs();
        framework = OSGiFrameworkMain.start();
        serviceInstance("StorageJob", MEGStorageAdapter.class, MEGStorageAdapterRMIImpl.class);
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    private String run(String... args) throws Exception {
        return step(MEGStorageAdapter.class, "StorageJob", args);
    }

    @Test
    public void putGetMetaDataDelete() throws Exception {
        byte[] body = "<invoice number='7'/>".getBytes(StandardCharsets.UTF_8);
        Path in = Files.write(dir.resolve("invoice.xml"), body);

        Matcher id = Pattern.compile("<DataId>([^<]+)</DataId>").matcher(run("Action=putData", "TestMode=true", in.toString()));
        assertTrue(id.find());
        String dataId = id.group(1);
        assertTrue(new File("target/megstorage-testmode", dataId).isFile());

        Path out = dir.resolve("got.xml");
        run("Action=getData", "TestMode=true", "DataId=" + dataId, in.toString(), out.toString());
        assertArrayEquals(body, Files.readAllBytes(out));

        run("Action=getMetaDataOnly", "TestMode=true", "DataId=" + dataId, in.toString());
        run("Action=deleteData", "TestMode=true", "DataId=" + dataId, in.toString());
        assertFalse(new File("target/megstorage-testmode", dataId).exists());
    }
}
