package com.ibm.b2b.osgi.bundles.megstorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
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
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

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
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, MEGStorageAdapter.class.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, MEGStorageAdapterRMIImpl.class.getName());
        SII sii = new SII(new SDI("MEGStorageAdapterType", definition));
        sii.setServiceName("StorageJob");
        sii.activate();
        sii.save();
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    private String run(String... args) throws Exception {
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        String[] all = new String[args.length + 1];
        all[0] = MEGStorageAdapter.class.getName() + ":StorageJob";
        System.arraycopy(args, 0, all, 1, args.length);
        assertEquals(0, ServiceRunner.run(all, new PrintStream(report, true, "UTF-8")), report.toString("UTF-8"));
        return report.toString("UTF-8");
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
