package com.ibm.b2b.storage.server.provisioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.membercontroller.cli.BaseMFEnabledCLI;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.storage.server.StorageServerStart;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: the provisioner's CREATE goes over ActiveMQ on tcp://127.0.0.1 to the storage server's
 * start, whose pre-processor creates the variant and whose provisioning service starts it and
 * answers PROV_REQ_CREATED; a request the pre-processor refuses fails the provisioning.
 */
class ProvisioningLoopJobTest {

    @TempDir
    Path base;

    @Test
    void provisionedVariantIsCreatedAndStarted() throws Exception {
        BrokerService broker = ProvisioningJobTest.startBroker();
        String url = "tcp://127.0.0.1:" + broker.getTransportConnectors().get(0).getConnectUri().getPort();
        Properties settings = new Properties();
        settings.setProperty("storage.bucket", "blobs");
        settings.setProperty("storage.variant", "1");
        settings.setProperty("storage.baseFilePath", base.toString());
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setProperty("storage.port", Integer.toString(socket.getLocalPort()));
        }
        settings.setProperty("storage.fabric.url", url);
        Path memberConfig = base.resolve("member.properties");
        Files.write(memberConfig, ("member.id=m1\nmessagefabric.jms.activemq.url=" + url + "\n").getBytes());
        System.setProperty(BaseMFEnabledCLI.MEMBER_CONFIG_PROPERTY, memberConfig.toString());
        StorageServerStart server = new StorageServerStart(settings);
        try {
            StringWriter report = new StringWriter();
            CreationProvisioner creation = new CreationProvisioner(new PrintWriter(report, true), false,
                    OpBase.getDefaultConfigurationMap(false, "blobs", "blobs_var02", base.toString(), true));
            creation.setRequestTimeout(30000);
            creation.performProvisioning(false);
            assertEquals("", report.toString());
            assertTrue(Files.exists(base.resolve("blobs_var02").resolve("config").resolve("bucket.xml")));
            assertTrue(ManagementFactory.getPlatformMBeanServer()
                    .isRegistered(new ObjectName("IBM MEG: type=Storage Bucket Variant, name=blobs_var02")));

            // a request the pre-processor refuses fails the provisioning, so the CLI exits 1
            Map<ProvisioningItem, String> invalid = OpBase.getDefaultConfigurationMap(false, "blobs", "blobs_var03", base.toString(), true);
            invalid.put(ProvisioningItem.BufferSize, "0");
            CreationProvisioner refused = new CreationProvisioner(new PrintWriter(report, true), false, invalid);
            refused.setRequestTimeout(5000);
            assertThrows(StoreFabricException.class, () -> refused.performProvisioning(false));
            assertTrue(report.toString().startsWith("Provisioning failed"), report.toString());
            assertTrue(Files.notExists(base.resolve("blobs_var03")));
        } finally {
            server.stop();
            broker.stop();
            System.clearProperty(BaseMFEnabledCLI.MEMBER_CONFIG_PROPERTY);
        }
    }
}
