package com.ibm.b2b.osgi.bundles.megstorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.megstorage.IStorageService;
import com.ibm.b2b.storage.server.StorageServerStart;
import com.ibm.b2b.services.megstorage.MEGSIData;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.osgi.OSGiHelper;

/**
 * Storage service jobs, through the service that the OSGi start registers: putData, getData,
 * getMetaData and deleteData in TestMode (files of the folder that the "osgi" set names) and
 * through the file-system store of a bucket variant that the storage server provisions.
 */
public class StorageServiceJobTest {

    private static Framework framework;
    private static IStorageService service;
    private static final File FOLDER = new File("target/megstorage-testmode");

    @BeforeAll
    static void start() throws Exception {
        FOLDER.mkdirs();
        framework = OSGiFrameworkMain.start();
        service = (IStorageService) new OSGiHelper().getService(IStorageService.class.getName());
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    @Test
    public void putGetMetaDataDeleteInTestMode() throws Exception {
        Properties config = new Properties();
        config.setProperty("TestMode", "true");
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("DocumentName", "invoice.xml");
        byte[] body = "<invoice number='7'/>".getBytes(StandardCharsets.UTF_8);

        String dataId = service.putData(new ByteArrayInputStream(body), config, meta);
        assertTrue(new File(FOLDER, dataId).isFile());
        assertTrue(new File(FOLDER, dataId + ".meta").isFile());

        MEGSIData data = service.getData(dataId, config, true);
        assertArrayEquals(body, data.getDocument().getBody());
        assertEquals("invoice.xml", data.getMetaData().get("DocumentName"));
        assertEquals("invoice.xml", service.getMetaData(dataId, config).get("DocumentName"));

        service.deleteData(dataId, config);
        assertFalse(new File(FOLDER, dataId).exists());
        assertThrows(MEGStorageException.class, () -> service.deleteData(dataId, config));
    }

    @Test
    public void putGetMetaDataDeleteThroughTheStore(@TempDir Path base) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("storage.bucket", "blobs");
        settings.setProperty("storage.variant", "1");
        settings.setProperty("storage.baseFilePath", base.toString());
        settings.setProperty("storage.port", "0");
        settings.setProperty("storage.otherPorts", "0");
        settings.setProperty("storage.encryption", "true");
        settings.setProperty("storage.passphrase", "secret passphrase");
        StorageServerStart variant = new StorageServerStart(settings);
        try {
            Properties config = new Properties();
            config.setProperty(IStorageService.STORAGE_ADAPTER_NAME, "StoreJob");
            config.setProperty(IStorageService.STORAGE_KEYSTORE_PASSWORD, "secret passphrase");
            config.setProperty(IStorageService.STORAGE_BUCKET_NAME, "blobs");
            config.setProperty(IStorageService.STORAGE_BUCKET_BASEFILEPATH, base.toString());
            Map<String, Object> meta = new HashMap<String, Object>();
            meta.put("filename", "invoice.xml");
            byte[] body = "<invoice number='8'/>".getBytes(StandardCharsets.UTF_8);

            String dataId = service.putData(new ByteArrayInputStream(body), config, meta);
            MEGSIData data = service.getData(dataId, config, true);
            assertArrayEquals(body, data.getDocument().getBody());
            assertEquals("invoice.xml", service.getMetaData(dataId, config).get("filename"));
            service.deleteData(dataId, config);
            assertThrows(MEGStorageException.class, () -> service.getData(dataId, config, false));
        } finally {
            service.stopAdapter("StoreJob");
            variant.stop();
        }
    }
}
