package com.ibm.b2b.services.businessdoc;

import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemq;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemqParms;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.fabric;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.serviceInstance;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.startedProcess;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.step;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * 002's business-document adapters run by the service runner, through the message-fabric service
 * of the OSGi start: VisEventAdapter turns the step's parameters into a visibility event on the
 * visibility queue; BDOSenderAdapter sends the primary document inline in a business document;
 * BDOReceiverAdapter answers a business-document request with one built from its primary document.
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
        String[] parms = activemqParms("businessdoc");
        String[] receiver = Arrays.copyOf(parms, parms.length + 6);
        System.arraycopy(new String[] { "ENDPOINT|Q.BDO.REQUEST|BP|1", "AnswerBDO", "bootstrapMode", "1", "produceRawBDO", "true" }, 0,
                receiver, parms.length, 6);
        serviceInstance("BDOReceiverJob", BDOReceiverAdapter.class, BDOReceiverAdapterRMIImpl.class, receiver);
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
    public void eventTextWithACommaArrivesWhole() throws Exception {
        Path doc = Files.write(dir.resolve("note.xml"), "<doc/>".getBytes("UTF-8"));
        step(VisEventAdapter.class, "VisEventJob", "eventAction=PROCESSING", "eventStatus=SUCCESS", "TransactionId=tx-43",
                "referenceId=order-8", "customText=Order received, awaiting ack", doc.toString());
        FlatMessage event = receive("visibilityEventQueue");
        assertTrue(event.getBody().contains("Order received, awaiting ack"), event.getBody());
    }

    @Test
    public void businessDocumentReachesTheEndpoint() throws Exception {
        Path doc = Files.write(dir.resolve("po.xml"), "<purchaseOrder number='77'/>".getBytes("UTF-8"));
        step(BDOSenderAdapter.class, "BDOSenderJob", "SendingPartnerBusinessId=BUYER01", "ReceivingPartnerBusinessId=SELLER02",
                "EndPointName=Q.BDO", "ErrorCode=E1", "Node=NODE7", "NameMnemonic=N7", doc.toString());
        FlatMessage bdo = receive("Q.BDO");
        assertTrue(bdo.getBody().contains("BUYER01"), bdo.getBody());
        assertTrue(bdo.getBody().contains("node=\"NODE7\"") && bdo.getBody().contains("nameMnemonic=\"N7\""), bdo.getBody());
        assertTrue(bdo.getBody().contains("SELLER02"), bdo.getBody());
        assertTrue(bdo.getBody().contains(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(doc))), bdo.getBody());
    }

    @Test
    public void receiverAdapterRepliesToTheRequest() throws Exception {
        assertNotNull(ServicesControllerImpl.getInstance().getAdapter("BDOReceiverJob", null));
        Path rfq = Files.write(dir.resolve("rfq.xml"), "<rfq item='3'/>".getBytes("UTF-8"));
        step(BDOSenderAdapter.class, "BDOSenderJob", "SendingPartnerBusinessId=BUYER01", "ReceivingPartnerBusinessId=SELLER02",
                "EndPointName=Q.BDO.RFQ", rfq.toString());
        FlatMessage question = new FlatMessage();
        question.setBody(receive("Q.BDO.RFQ").getBody());
        Properties request = activemq("businessdoc", "Q.BDO.REQUEST");
        request.setProperty(IMessageFabricService.REQUEST_ENDPOINT_NAME, "Q.BDO.REQUEST");
        request.setProperty(IMessageFabricService.REPLY_ENDPOINT_NAME, "Q.BDO.REPLY");
        request.setProperty("ActionTimeout", "20000");
        ExecutorService requester = Executors.newSingleThreadExecutor();
        Future<FlatMessage> answer = requester.submit(() -> fabric().requestReply(question, request));

        WorkFlowContext started = startedProcess("AnswerBDO");
        Path quote = Files.write(dir.resolve("quote.xml"), "<quote item='3'>12</quote>".getBytes("UTF-8"));
        step(BDOReceiverAdapter.class, "BDOReceiverJob", "RequestMessageID=" + started.getWFContent("RequestMessageID"),
                "EndPointName=" + started.getWFContent("EndPointName"),
                "correlationID=" + started.getWFContent(IMessageFabricService.HEADER_CORRELATION_ID),
                "SendingPartnerBusinessId=SELLER02", "ReceivingPartnerBusinessId=BUYER01", quote.toString());
        String reply = answer.get().getBody();
        requester.shutdown();
        assertTrue(reply.contains("SELLER02"), reply);
        assertTrue(reply.contains(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(quote))), reply);
    }
}
