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
 * 002's VisEventAdapter run by the service runner: the step's parameters become a visibility
 * event sent to the visibility event queue through the message-fabric service of the OSGi start.
 */
public class VisEventAdapterJobTest {

    private static final String URL = "vm://visevent?broker.persistent=false&broker.useJmx=false";
    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, VisEventAdapter.class.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, VisEventAdapterRMIImpl.class.getName());
        SII sii = new SII(new SDI("VisEventAdapterType", definition));
        sii.setServiceName("VisEventJob");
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
    public void eventReachesTheVisibilityQueue() throws Exception {
        Path doc = Files.write(dir.resolve("doc.xml"), "<doc/>".getBytes("UTF-8"));
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        int code = ServiceRunner.run(new String[] { VisEventAdapter.class.getName() + ":VisEventJob",
                "eventAction=PROCESSING", "eventStatus=SUCCESS", "TransactionId=tx-42", "referenceId=order-7", doc.toString() },
                new PrintStream(report, true, "UTF-8"));
        assertEquals(0, code, report.toString("UTF-8"));

        Properties receive = new Properties();
        receive.setProperty(IMessageFabricService.CONFIG_TYPE, "activemq");
        receive.setProperty(IMessageFabricService.AMQ_URL, URL);
        receive.setProperty(IMessageFabricService.AMQ_USERID, "");
        receive.setProperty(IMessageFabricService.AMQ_PASSWORD, "");
        receive.setProperty(IMessageFabricService.CONFIG_PASSPHRASE, "shared secret");
        receive.setProperty(IMessageFabricService.ENDPOINT_NAME, "visibilityEventQueue");
        receive.setProperty(IMessageFabricService.DELAY_WAITING_ON_IO, "10000");
        FlatMessage event = ((IMessageFabricService) new OSGiHelper().getService(IMessageFabricService.class.getName())).syncReceive(receive);
        assertTrue(event.getBody().contains("PROCESSING"), event.getBody());
        assertTrue(event.getBody().contains("tx-42"), event.getBody());
        assertTrue(event.getBody().contains("order-7"), event.getBody());
    }
}
