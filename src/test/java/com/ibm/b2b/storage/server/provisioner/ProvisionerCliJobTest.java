package com.ibm.b2b.storage.server.provisioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.ChangeConfig;
import com.ibm.b2b.membercontroller.cli.BaseMFEnabledCLI;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: the provisioner's retire request goes over the message fabric (ActiveMQ on
 * tcp://127.0.0.1) and its reply decides the outcome: the expected status completes, another one
 * fails the provisioning (the CLI then exits 1).
 */
class ProvisionerCliJobTest {

    @TempDir
    Path dir;

    @Test
    void retireRequestAndReply() throws Exception {
        BrokerService broker = ProvisioningJobTest.startBroker();
        String url = "tcp://127.0.0.1:" + broker.getTransportConnectors().get(0).getConnectUri().getPort();
        Path memberConfig = dir.resolve("member.properties");
        Files.write(memberConfig, ("member.id=m1\nmessagefabric.jms.activemq.url=" + url + "\n").getBytes());
        System.setProperty(BaseMFEnabledCLI.MEMBER_CONFIG_PROPERTY, memberConfig.toString());

        // the provisioning service's part: answer each request on requestProvisionQueue
        Map<Object, Object> fabricProperties = new HashMap<Object, Object>();
        fabricProperties.put("messagefabric.jms.activemq.url", url);
        final MEGMessageFabricConfiguration service = new MEGMessageFabricConfiguration(fabricProperties);
        final EndPointFactory factory = service.getEndPointFactory();
        final List<ProvisioningRequest> received = new CopyOnWriteArrayList<ProvisioningRequest>();
        final String[] status = {"PROV_REQ_UPDATED"};
        PushInputChannel requests = factory.createEndPoint("requestProvisionQueue", factory.createEndPointCreatorContext())
                .createPushInputChannel("service", new MessageHandler() {
                    public void onMessage(Message<?> request) throws MessageHandlingException {
                        try {
                            received.add((ProvisioningRequest) request.getBody());
                            ProvisioningResponse response = new ProvisioningResponse();
                            response.setHeaders(new XMessageHeaders());
                            ProvisioningResponseBodyType body = new ProvisioningResponseBodyType();
                            body.setStatus(status[0]);
                            response.setBody(body);
                            Message<?> reply = service.getMessageFactory().createMessage(response);
                            reply.getHeaders().setCorrelationId(request.getHeaders().getCorrelationID());
                            EndPointCreatorContext context = factory.createEndPointCreatorContext();
                            context.setDestination(request.getHeaders().getReplyTo());
                            OutputChannel out = factory.createEndPoint("reply", context).createOutputChannel("reply");
                            out.send(reply);
                            out.close();
                        } catch (Exception e) {
                            throw new MessageHandlingException(request, e);
                        }
                    }

                    public MessageErrorHandler getMessageErrorHandler() {
                        return new DefaultErrorHandler();
                    }

                    public String getId() {
                        return "provisioning service";
                    }
                });
        try {
            StringWriter report = new StringWriter();
            retire(report).performProvisioning(false);
            assertEquals("", report.toString());
            ProvisioningRequest request = received.get(0);
            assertEquals("UPDATE", request.getHeader().getAction());
            assertEquals("blobs_var01", request.getHeader().getId());
            assertTrue(((ChangeConfig) request.getBody().getAny()).isRetired());

            status[0] = "PROV_REQ_VALIDATION_FAILED";
            assertThrows(StoreFabricException.class, () -> retire(report).performProvisioning(false));
            assertTrue(report.toString().contains("PROV_REQ_VALIDATION_FAILED"), report.toString());
        } finally {
            requests.close();
            factory.close();
            broker.stop();
            System.clearProperty(BaseMFEnabledCLI.MEMBER_CONFIG_PROPERTY);
        }
    }

    private static RetirementProvisioner retire(StringWriter report) {
        RetirementProvisioner provisioner = new RetirementProvisioner("blobs_var01", new PrintWriter(report, true), false);
        provisioner.setStorageConfiguration(new EnumMap<ProvisioningItem, String>(ProvisioningItem.class));
        provisioner.setRequestTimeout(30000);
        return provisioner;
    }
}
