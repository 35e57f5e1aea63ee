package com.ibm.b2b.storage.server.provisioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.identity.service.InMemoryKeyStoreMgmtService;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.config.ConfigServicePersistence;
import com.ibm.b2b.storage.server.impl.StorageKeyStoreManagerImpl;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: a variant provisioning request over the message fabric (ActiveMQ on tcp://127.0.0.1) reaches
 * StorageProvisioningPreProcessor, which creates the variant on disk and forwards the request for
 * deployment, or replies with the error.
 */
class ProvisioningJobTest {

    @TempDir
    Path base;

    @Test
    void createForwardsAndBadRequestIsAnswered() throws Exception {
        BrokerService broker = startBroker();
        String url = "tcp://127.0.0.1:" + broker.getTransportConnectors().get(0).getConnectUri().getPort();
        Map<Object, Object> fabricProperties = new HashMap<Object, Object>();
        fabricProperties.put("messagefabric.jms.activemq.url", url);
        MEGMessageFabricConfiguration fabric = new MEGMessageFabricConfiguration(fabricProperties);
        Map<String, Persistable> persisted = new HashMap<String, Persistable>();
        ConfigServicePersistence persistence = new ConfigServicePersistence() {
            public Persistable getConfig(String id) {
                return persisted.get(id);
            }

            public Persistable[] getAllConfig(String type) {
                return persisted.values().toArray(new Persistable[0]);
            }
        };
        StorageProvisioningPreProcessor preProcessor = new StorageProvisioningPreProcessor(fabric.getEndPointFactory(),
                fabric.getMessageFactory(), persistence,
                new StorageKeyStoreManagerImpl(new InMemoryKeyStoreMgmtService(), () -> "passphrase"),
                () -> new MemberConfiguration("m1", "member"));
        preProcessor.startAction();
        PullInputChannel forwarded = null;
        PullInputChannel replies = null;
        try {
            forwarded = fabric.getEndPointFactory().createEndPoint("requestProvisionQueue",
                    fabric.getEndPointFactory().createEndPointCreatorContext()).createPullInputChannel("controller");
            replies = fabric.getEndPointFactory().createEndPoint("STORAGE.PROVISIONING.REPLY",
                    fabric.getEndPointFactory().createEndPointCreatorContext()).createPullInputChannel("cli");

            send(fabric, request("blobs_var01", config("blobs", "blobs_var01")));
            Message<?> deployable = forwarded.receive(10000);
            ProvisioningRequest forwardedRequest = (ProvisioningRequest) deployable.getBody();
            assertEquals("DEPLOYABLE", forwardedRequest.getHeader().getSubtype());
            assertEquals("blobs_var01", forwardedRequest.getHeader().getId());
            assertTrue(Files.exists(base.resolve("blobs_var01").resolve("config").resolve("bucket.xml")));

            StorageServerConfig badConfig = config("blobs", "blobs_var02");
            badConfig.setBufferSize(0);
            send(fabric, request("blobs_var02", badConfig));
            ProvisioningResponse error = (ProvisioningResponse) replies.receive(10000).getBody();
            assertEquals("PROV_REQ_VALIDATION_FAILED", error.getBody().getStatus());
            assertEquals("blobs_var02", error.getBody().getId());
            assertTrue(Files.notExists(base.resolve("blobs_var02")));
        } finally {
            forwarded.close();
            replies.close();
            preProcessor.stopAction();
            fabric.getEndPointFactory().close();
            broker.stop();
        }
    }

    /** An ActiveMQ broker on tcp://127.0.0.1 at a port the system picks. */
    static BrokerService startBroker() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        return broker;
    }

    private StorageServerConfig config(String bucket, String serviceName) {
        StorageServerConfig config = new StorageServerConfig();
        config.setBucketName(bucket);
        config.setServiceName(serviceName);
        config.setBaseFilePath(base.toString());
        config.setMetadataRepresentation(MetadataRepresentationType.METADATA_IN_FILE_HEADER);
        config.getAllowedPorts().add("8080");
        config.setReaperMementoDayCount(4);
        config.setReaperAcceptableMementoDayRange(7);
        config.setReaperDelayTimeInMinutes(60);
        return config;
    }

    /** Built as the provisioner CLI builds its CREATE request. */
    private static ProvisioningRequest request(String serviceName, StorageServerConfig config) {
        ProvisioningRequest request = new ProvisioningRequest();
        XMessageHeaders headers = new XMessageHeaders();
        headers.setReplyTo("STORAGE.PROVISIONING.REPLY");
        headers.setSentFrom("requestProvisionQueue");
        headers.setCorrelationId(UUID.randomUUID().toString());
        headers.setMessageType(ProvisioningRequest.class.getName());
        headers.setMessageVersion("0");
        headers.setPriority(4);
        request.setHeaders(headers);
        ProvisioningRequest.Header header = new ProvisioningRequest.Header();
        header.setAction("CREATE");
        header.setSubtype("NONDEPLOYABLE");
        header.setId(serviceName);
        header.setType("StorageBucketVariant");
        request.setHeader(header);
        ProvisioningRequest.Body body = new ProvisioningRequest.Body();
        body.setAny(config);
        request.setBody(body);
        return request;
    }

    private static void send(MEGMessageFabricConfiguration fabric, ProvisioningRequest request) throws Exception {
        OutputChannel out = fabric.getEndPointFactory().createEndPoint("pr_nd_StorageBucketVariant",
                fabric.getEndPointFactory().createEndPointCreatorContext()).createOutputChannel("cli");
        out.send(fabric.getMessageFactory().createMessage(request));
        out.close();
    }
}
