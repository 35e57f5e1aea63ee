package com.ibm.b2b.services.msgfabric;

import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemq;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.activemqParms;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.fabric;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.serviceInstance;
import static com.ibm.b2b.osgi.bundles.OSGiJobSupport.step;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.msgfabricserver.MessageFabricServerAdapter;
import com.ibm.b2b.services.msgfabricserver.MessageFabricServerAdapterRMIImpl;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

/**
 * 002's message-fabric adapters, through the message-fabric service of the OSGi start over
 * activemq: MessageFabricAdapter run by the service runner sends the primary document (syncSend)
 * and takes it back (syncReceive); the server adapter, once started, starts the process that its
 * endpoint names for each message that arrives there.
 */
public class MessageFabricAdapterJobTest {

    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        serviceInstance("FabricJob", MessageFabricAdapter.class, MessageFabricAdapterRMIImpl.class, activemqParms("adapterjob"));
        serviceInstance("InboundOrders", MessageFabricServerAdapter.class, MessageFabricServerAdapterRMIImpl.class,
                concat(activemqParms("adapterjob"), "ENDPOINT|Q.INBOUND|BP|1", "ProcessOrder", "bootstrapMode", "1"));
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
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
    public void inboundMessageStartsTheProcess() throws Exception {
        assertNotNull(ServicesControllerImpl.getInstance().getAdapter("InboundOrders", null));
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
