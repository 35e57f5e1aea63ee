package com.ibm.b2b.services.businessdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

/**
 * 002's BDOSenderAdapter run by the service runner: the primary document goes out inline in a
 * business document for the two partners, through the message-fabric service of the OSGi start.
 */
public class BDOSenderAdapterJobTest {

    private static final String URL = "vm://bdosender?broker.persistent=false&broker.useJmx=false";
    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, BDOSenderAdapter.class.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, BDOSenderAdapterRMIImpl.class.getName());
        SII sii = new SII(new SDI("BDOSenderAdapterType", definition));
        sii.setServiceName("BDOSenderJob");
        sii.addProperty("ConfigurationType", "activemq");
        sii.addProperty("URL", URL);
        sii.addProperty("UserId", "");
        sii.addProperty("UserPassword", "");
        sii.addProperty("passphrase", "shared secret");
        sii.activate();
        sii.save();
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    @Test
    public void businessDocumentReachesTheEndpoint() throws Exception {
        Path doc = Files.write(dir.resolve("doc.xml"), "<purchaseOrder number='77'/>".getBytes("UTF-8"));
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        int code = ServiceRunner.run(new String[] { BDOSenderAdapter.class.getName() + ":BDOSenderJob",
                "SendingPartnerBusinessId=BUYER01", "ReceivingPartnerBusinessId=SELLER02", "EndPointName=Q.BDO", doc.toString() },
                new PrintStream(report, true, "UTF-8"));
        assertEquals(0, code, report.toString("UTF-8"));

        Properties receive = new Properties();
        receive.setProperty(IMessageFabricService.CONFIG_TYPE, "activemq");
        receive.setProperty(IMessageFabricService.AMQ_URL, URL);
        receive.setProperty(IMessageFabricService.AMQ_USERID, "");
        receive.setProperty(IMessageFabricService.AMQ_PASSWORD, "");
        receive.setProperty(IMessageFabricService.CONFIG_PASSPHRASE, "shared secret");
        receive.setProperty(IMessageFabricService.ENDPOINT_NAME, "Q.BDO");
        receive.setProperty(IMessageFabricService.DELAY_WAITING_ON_IO, "10000");
        FlatMessage bdo = ((IMessageFabricService) new OSGiHelper().getService(IMessageFabricService.class.getName())).syncReceive(receive);
        assertTrue(bdo.getBody().contains("BUYER01"), bdo.getBody());
        assertTrue(bdo.getBody().contains("SELLER02"), bdo.getBody());
        assertTrue(bdo.getBody().contains(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(doc))), bdo.getBody());
    }
}
