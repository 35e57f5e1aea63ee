package com.ibm.b2b.osgi.bundles.msgfabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator.AggregatorResponse;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.ChannelFilterImpl;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.osgi.bundles.OSGiJobSupport;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * Message-fabric service jobs, through the service that the OSGi start registers: syncSend and
 * syncReceive over activemq on a broker in this VM, requestReply answered with sendReply by the
 * process that addCallback's endpoint starts; the rules they rest on: the status codes of
 * checkMEGConnection (0 when an aggregator answers) and test mode, where messages go to and come
 * from a file.
 */
public class MessageFabricServiceJobTest {

    private static Framework framework;
    private static IMessageFabricService service;

    @BeforeAll
    static void start() throws Exception {
        framework = OSGiFrameworkMain.start();
        service = (IMessageFabricService) new OSGiHelper().getService(IMessageFabricService.class.getName());
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    static Properties activemq(String endpoint) {
        return OSGiJobSupport.activemq("osgijob", endpoint);
    }

    @Test
    public void syncSendThenSyncReceive() throws Exception {
        FlatMessage out = new FlatMessage();
        out.setBody("<order id='1'/>");
        out.addHeader("orderNumber", "1");
        service.syncSend(out, activemq("Q.ORDERS"));

        Properties receive = activemq("Q.ORDERS");
        receive.setProperty(IMessageFabricService.DELAY_WAITING_ON_IO, "10000");
        FlatMessage in = service.syncReceive(receive);
        assertEquals("<order id='1'/>", in.getBody());
        assertEquals("1", in.getHeaderMap().get("orderNumber"));
    }

    @Test
    public void requestReplyAnsweredBySendReply() throws Exception {
        Properties server = activemq("Q.RR.REQUEST");
        String[] parms = OSGiJobSupport.activemqParms("osgijob");
        for (int i = 0; i + 1 < parms.length; i += 2)
            server.setProperty(parms[i], parms[i + 1]);
        server.setProperty("ENDPOINT|Q.RR.REQUEST|BP|1", "AnswerQuote");
        service.addCallback("RR.SERVER", server, new IBootstrapProperties() {
            public int getBootstrapMode() { return 1; }
            public String getFifoInitializationBpName() { return null; }
            public void setFifoInitializationBpName(String name) { }
        });

        Properties request = activemq("Q.RR.REQUEST");
        request.setProperty(IMessageFabricService.REQUEST_ENDPOINT_NAME, "Q.RR.REQUEST");
        request.setProperty(IMessageFabricService.REPLY_ENDPOINT_NAME, "Q.RR.REPLY");
        request.setProperty("ActionTimeout", "10000");
        FlatMessage question = new FlatMessage();
        question.setBody("<quote item='7'/>");
        ExecutorService requester = Executors.newSingleThreadExecutor();
        Future<FlatMessage> answer = requester.submit(() -> service.requestReply(question, request));

        WorkFlowContext started = OSGiJobSupport.startedProcess("AnswerQuote");
        FlatMessage reply = new FlatMessage();
        reply.setBody("<price item='7'>12</price>");
        reply.addHeader(IMessageFabricService.HEADER_CORRELATION_ID, (String) started.getWFContent(IMessageFabricService.HEADER_CORRELATION_ID));
        Properties replyConfig = activemq((String) started.getWFContent(IMessageFabricService.HEADER_REPLY_TO));
        service.sendReply("RR.SERVER", (String) started.getWFContent(IMessageFabricService.HEADER_MSG_ID), reply, replyConfig);
        assertEquals("<price item='7'>12</price>", answer.get().getBody());
        requester.shutdown();
        service.close("RR.SERVER");
    }

    @Test
    public void checkMEGConnectionCodes() throws Exception {
        Properties noPassphrase = activemq("Q.ANY");
        noPassphrase.remove(IMessageFabricService.CONFIG_PASSPHRASE);
        assertEquals(IMessageFabricService.SERVER_MISS_PASSPHRASE, service.checkMEGConnection(noPassphrase));

        Properties unknownType = activemq("Q.ANY");
        unknownType.setProperty(IMessageFabricService.CONFIG_TYPE, "carrierpigeon");
        assertEquals(IMessageFabricService.SERVER_FAIL, service.checkMEGConnection(unknownType));
    }

    @Test
    public void checkMEGConnectionAnsweredByTheAggregator() throws Exception {
        final Properties config = activemq("Q.ANY");
        final EndPointFactory factory = ResourceManager.getInstance().getFactory(config);
        final MessageFactory messages = ResourceManager.getInstance().getMessageFactory(config);
        PushInputChannel aggregator = factory.createEndPoint("requestAggregatorQueue", factory.createEndPointCreatorContext())
                .createPushInputChannel("aggregator", new MessageHandler() {
                    public void onMessage(Message<?> query) throws MessageHandlingException {
                        try {
                            AggregatorResponse response = new AggregatorResponse();
                            response.setMembers(new AggregatorResponse.Members());
                            Message<AggregatorResponse> reply = messages.createMessage(response);
                            reply.getHeaders().setCorrelationId(query.getHeaders().getCorrelationID());
                            EndPointCreatorContext replyTo = factory.createEndPointCreatorContext();
                            replyTo.setDestination(query.getHeaders().getReplyTo());
                            OutputChannel out = factory.createEndPoint("aggregatorReply", replyTo).createOutputChannel("reply");
                            out.addFilter(new ChannelFilterImpl(Utils.getHmacFlag(), "shared secret",
                                    new ValidationProperties(false, Utils.getHmacTimeUnit(), Utils.getHmacTimeValue())));
                            out.send(reply);
                        } catch (Exception e) {
                            throw new MessageHandlingException(query, e);
                        }
                    }

                    public MessageErrorHandler getMessageErrorHandler() {
                        return new DefaultErrorHandler();
                    }

                    public String getId() {
                        return "aggregator";
                    }
                });
        try {
            assertEquals(IMessageFabricService.SERVER_OK, service.checkMEGConnection(config));
        } finally {
            aggregator.close();
        }
    }

    @Test
    public void testModeGoesToTheTestFile(@TempDir Path dir) throws Exception {
        String file = dir.resolve("message.txt").toString();
        FlatMessage out = new FlatMessage();
        out.setBody("<order id='2'/>");
        out.addHeader("orderNumber", "2");
        out.setTestMode("true");
        out.setTestFileName(file);
        service.syncSend(out, activemq("Q.NEVER.USED"));

        Properties receive = activemq("Q.NEVER.USED");
        receive.setProperty(IMessageFabricService.TEST_FILENAME, file);
        FlatMessage in = service.syncReceive(receive);
        assertEquals("<order id='2'/>", in.getBody());
        assertEquals("2", in.getHeaderMap().get("orderNumber"));
    }
}
