package com.ibm.b2b.services.msgfabric;

import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemq;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemqParms;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.fabric;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.serviceInstance;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.startNode;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.step;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.stopNode;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.url;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.obbenor.woodstock.workflow.engine.ServiceRunner;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

/**
 * 002's message-fabric adapters, through the message-fabric service of the OSGi start over
 * activemq: MessageFabricAdapter run by the service runner sends the primary document (syncSend)
 * and takes it back (syncReceive); the server adapter, which the node starts for its active
 * instance, starts the process that its endpoint names for each message that arrives there.
 */
public class MessageFabricAdapterJobTest {

    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        // the server adapter's instance is one of the node's, whose start starts its adapter
        framework = startNode("InboundOrders.definition=MessageFabricServerAdapterType", "InboundOrders.ConfigurationType=activemq",
                "InboundOrders.URL=" + url("adapterjob"), "InboundOrders.UserId=", "InboundOrders.UserPassword=",
                "InboundOrders.passphrase=shared secret", "InboundOrders.ENDPOINT|Q.INBOUND|BP|1=ProcessOrder", "InboundOrders.bootstrapMode=1");
        serviceInstance("FabricJob", MessageFabricAdapter.class, MessageFabricAdapterRMIImpl.class, activemqParms("adapterjob"));
    }

    @AfterAll
    static void stop() throws Exception {
        stopNode(framework);
    }

    @Test
    public void syncSendThenSyncReceive() throws Exception {
        byte[] body = "<order id='5'/>".getBytes(StandardCharsets.UTF_8);
        Path in = Files.write(dir.resolve("order.xml"), body);
        step(MessageFabricAdapter.class, "FabricJob", "Action=syncSend", "EndPointName=Q.ADAPTER", in.toString());

        Path out = dir.resolve("received.xml");
        Path empty = Files.write(dir.resolve("empty.xml"), new byte[0]);
        step(MessageFabricAdapter.class, "FabricJob", "Action=syncReceive", "EndPointName=Q.ADAPTER", "DelayWaitingOnIO=10000",
                empty.toString(), out.toString());
        assertArrayEquals(body, Files.readAllBytes(out));
    }

    @Test
    public void requestReplyWithoutReplyEndPointFails() throws Exception {
        Path in = Files.write(dir.resolve("question.xml"), "<question/>".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        assertEquals(1, ServiceRunner.run(new String[] { MessageFabricAdapter.class.getName() + ":FabricJob", "Action=requestReply",
                "EndPointName=Q.QUESTION", in.toString() }, new PrintStream(report, true, "UTF-8")), report.toString("UTF-8"));
    }

    @Test
    public void inboundMessageStartsTheProcess() throws Exception {
        FlatMessage order = new FlatMessage();
        order.setBody("<order id='9'/>");
        fabric().syncSend(order, activemq("adapterjob", "Q.INBOUND"));

        WorkFlowEngine.Process started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            for (WorkFlowEngine.Process p : WorkFlowEngine.getInstance().getProcesses()) {
                if ("ProcessOrder".equals(p.name))
                    started = p;
            }
            Thread.sleep(100);
        }
        assertNotNull(started);
        assertEquals("<order id='9'/>", new String(started.context.getPrimaryDocument().getBody(), "UTF-8"));
    }
}
