package com.ibm.b2b.services.msgfabric;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

/**
 * 002's MessageFabricAdapter run by the service runner, its adapter reaching the message-fabric
 * service that the OSGi start registers: syncSend of the primary document, then syncReceive of it,
 * over activemq on a broker in this VM.
 */
public class MessageFabricAdapterJobTest {

    private static Framework framework;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, MessageFabricAdapter.class.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, MessageFabricAdapterRMIImpl.class.getName());
        SII sii = new SII(new SDI("MessageFabricAdapterType", definition));
        sii.setServiceName("FabricJob");
        sii.addProperty("ConfigurationType", "activemq");
        sii.addProperty("URL", "vm://adapterjob?broker.persistent=false&broker.useJmx=false");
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

    private void run(String... args) throws Exception {
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        String[] all = new String[args.length + 1];
        all[0] = MessageFabricAdapter.class.getName() + ":FabricJob";
        System.arraycopy(args, 0, all, 1, args.length);
        assertEquals(0, ServiceRunner.run(all, new PrintStream(report, true, "UTF-8")), report.toString("UTF-8"));
    }

    @Test
    public void syncSendThenSyncReceive() throws Exception {
        byte[] body = "<order id='5'/>".getBytes(StandardCharsets.UTF_8);
        Path in = Files.write(dir.resolve("order.xml"), body);
        run("Action=syncSend", "EndPointName=Q.ADAPTER", in.toString());

        Path out = dir.resolve("received.xml");
        Path empty = Files.write(dir.resolve("empty.xml"), new byte[0]);
        run("Action=syncReceive", "EndPointName=Q.ADAPTER", "DelayWaitingOnIO=10000", empty.toString(), out.toString());
        assertArrayEquals(body, Files.readAllBytes(out));
    }
}
