package com.ibm.b2b.services.businessdoc;

import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemq;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemqParms;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.fabric;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.serviceInstance;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.step;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/**
 * 002's business-document adapters run by the service runner, through the message-fabric service
 * of the OSGi start: VisEventAdapter turns the step's parameters into a visibility event on the
 * visibility queue; BDOSenderAdapter sends the primary document inline in a business document.
 */
public class BusinessDocAdapterJobTest {

    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        serviceInstance("VisEventJob", VisEventAdapter.class, VisEventAdapterRMIImpl.class, activemqParms("businessdoc"));
        serviceInstance("BDOSenderJob", BDOSenderAdapter.class, BDOSenderAdapterRMIImpl.class, activemqParms("businessdoc"));
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    private FlatMessage receive(String endpoint) throws Exception {
        Properties receive = activemq("businessdoc", endpoint);
        receive.setProperty(IMessageFabricService.DELAY_WAITING_ON_IO, "10000");
        return fabric().syncReceive(receive);
    }

    @Test
    public void eventReachesTheVisibilityQueue() throws Exception {
        Path doc = Files.write(dir.resolve("doc.xml"), "<doc/>".getBytes("UTF-8"));
        step(VisEventAdapter.class, "VisEventJob", "eventAction=PROCESSING", "eventStatus=SUCCESS", "TransactionId=tx-42",
                "referenceId=order-7", doc.toString());
        FlatMessage event = receive("visibilityEventQueue");
        assertTrue(event.getBody().contains("PROCESSING"), event.getBody());
        assertTrue(event.getBody().contains("tx-42"), event.getBody());
        assertTrue(event.getBody().contains("order-7"), event.getBody());
    }

    @Test
    public void businessDocumentReachesTheEndpoint() throws Exception {
        Path doc = Files.write(dir.resolve("po.xml"), "<purchaseOrder number='77'/>".getBytes("UTF-8"));
        step(BDOSenderAdapter.class, "BDOSenderJob", "SendingPartnerBusinessId=BUYER01", "ReceivingPartnerBusinessId=SELLER02",
                "EndPointName=Q.BDO", doc.toString());
        FlatMessage bdo = receive("Q.BDO");
        assertTrue(bdo.getBody().contains("BUYER01"), bdo.getBody());
        assertTrue(bdo.getBody().contains("SELLER02"), bdo.getBody());
        assertTrue(bdo.getBody().contains(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(doc))), bdo.getBody());
    }
}
