package com.ibm.b2b.services.msgfabricserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

/**
 * The message-fabric server adapter: once its adapter is started, each message that arrives on its
 * endpoint starts the business process that the endpoint names, with the message as primary
 * document.
 */
public class MessageFabricServerAdapterJobTest {

    private static final String URL = "vm://fabricserver?broker.persistent=false&broker.useJmx=false";
    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, MessageFabricServerAdapter.class.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, MessageFabricServerAdapterRMIImpl.class.getName());
        SII sii = new SII(new SDI("MessageFabricServerAdapterType", definition));
        sii.setServiceName("InboundOrders");
        sii.addProperty("ConfigurationType", "activemq");
        sii.addProperty("URL", URL);
        sii.addProperty("UserId", "");
        sii.addProperty("UserPassword", "");
        sii.addProperty("passphrase", "shared secret");
        sii.addProperty("ENDPOINT|Q.INBOUND|BP|1", "ProcessOrder");
        sii.addProperty("bootstrapMode", "1");
        sii.activate();
        sii.save();
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    @Test
    public void inboundMessageStartsTheProcess() throws Exception {
        assertNotNull(ServicesControllerImpl.getInstance().getAdapter("InboundOrders", null));

        Properties config = new Properties();
        config.setProperty(IMessageFabricService.CONFIG_TYPE, "activemq");
        config.setProperty(IMessageFabricService.AMQ_URL, URL);
        config.setProperty(IMessageFabricService.AMQ_USERID, "");
        config.setProperty(IMessageFabricService.AMQ_PASSWORD, "");
        config.setProperty(IMessageFabricService.CONFIG_PASSPHRASE, "shared secret");
        config.setProperty(IMessageFabricService.ENDPOINT_NAME, "Q.INBOUND");
        FlatMessage order = new FlatMessage();
        order.setBody("<order id='9'/>");
        ((IMessageFabricService) new OSGiHelper().getService(IMessageFabricService.class.getName())).syncSend(order, config);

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
