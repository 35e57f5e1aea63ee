package com.ibm.b2b.storage.server.provisioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.membercontroller.cli.BaseMFEnabledCLI;
import com.ibm.b2b.storage.server.StorageServerStart;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: ShellStorageProvisioner -provision, -retire and -delete, each in its own process, over
 * ActiveMQ on tcp://127.0.0.1 to the storage server's start, whose pre-processor and provisioning
 * service create, retire and delete the variant; the CLI lists the variants from the configuration
 * grid the server keeps them in. Provisioning the deleted variant again is refused at once.
 */
class ProvisioningLoopJobTest {

    @TempDir
    Path base;

    @Test
    void provisionRetireDeleteFromTheCommandLine() throws Exception {
        BrokerService broker = ProvisioningJobTest.startBroker();
        String url = "tcp://127.0.0.1:" + broker.getTransportConnectors().get(0).getConnectUri().getPort();
        Properties settings = new Properties();
        settings.setProperty("storage.bucket", "blobs");
        settings.setProperty("storage.variant", "1");
        settings.setProperty("storage.baseFilePath", base.toString());
        String catalog;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket other = new ServerSocket(0)) {
            settings.setProperty("storage.port", Integer.toString(socket.getLocalPort()));
            catalog = "127.0.0.1:" + other.getLocalPort();
        }
        settings.setProperty("storage.fabric.url", url);
        Map<Object, Object> grid = new HashMap<Object, Object>();
        grid.put("com.ibm.b2b.cache.provider", "WXS");
        grid.put("com.ibm.b2b.cache.wxs.gridName", "ConfigGrid");
        grid.put("com.ibm.b2b.cache.wxs.configurationUrl", "com/ibm/b2b/provisioning/persistence/config/config-grid.xml");
        grid.put("com.ibm.b2b.cache.wxs.catalogServerAddresses", catalog);
        StringBuilder member = new StringBuilder("member.id=m1\nmessagefabric.jms.activemq.url=" + url + "\n");
        for (Map.Entry<Object, Object> e : grid.entrySet()) {
            settings.put(e.getKey(), e.getValue());
            member.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Path memberConfig = Files.write(base.resolve("member.properties"), member.toString().getBytes(StandardCharsets.UTF_8));
        Path variant = base.resolve("1st_provisioned_var02").resolve("config");
        ObjectName bean = new ObjectName("IBM MEG: type=Storage Bucket Variant, name=1st_provisioned_var02");
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        String provision = "2\n" + base + "\n\n\n\n\ny\n";
        StorageServerStart server = new StorageServerStart(settings);
        SessionManager sessions = SessionManagerFactory.getSessionManager(grid);
        StorageServerConfigPersistableQueryManager configs = new StorageServerConfigPersistableQueryManager(sessions);
        try {
            assertTrue(cli(memberConfig, "-provision", provision, 0).contains("Provisioning complete."));
            assertTrue(Files.exists(variant.resolve("bucket.xml")));
            assertEquals(Boolean.FALSE, mbeans.getAttribute(bean, "IsRetired"));
            assertNotNull(configs.getPersistedStorageServerConfigConfiguration("1st_provisioned_var02"));

            // bucket 0, variant 0 (the one provisioned), confirm
            assertTrue(cli(memberConfig, "-retire", "0\n0\ny\n", 0).contains("0. 1st_provisioned_var02"));
            try (Stream<Path> files = Files.list(variant)) {
                assertTrue(files.anyMatch(p -> p.getFileName().toString().startsWith("RETIRED_")));
            }
            assertEquals(Boolean.TRUE, mbeans.getAttribute(bean, "IsRetired"));

            cli(memberConfig, "-delete", "0\n0\ny\n", 0);
            assertTrue(Files.exists(variant.resolve("DELETED")));
            assertFalse(mbeans.isRegistered(bean));
            assertNull(configs.getPersistedStorageServerConfigConfiguration("1st_provisioned_var02"));

            // the pre-processor refuses a deleted variant; the error comes back long before the 3-minute timeout
            long start = System.nanoTime();
            String refused = cli(memberConfig, "-provision", provision, 1);
            assertTrue(refused.contains("Provisioning failed: StoreProvisioningException:DELETED file exists"), refused);
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(30));

            // input that ends before a prompt without a default is answered ends the provisioner
            cli(memberConfig, "-provision", "2\n", 1);
        } finally {
            sessions.close();
            server.stop();
            broker.stop();
            try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("java.io.tmpdir"), "objectgrid-" + catalog.replace(':', '_')))) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Runs the provisioner in a JVM of its own with that input; returns what it printed. */
    private static String cli(Path memberConfig, String operation, String input, int exitCode) throws Exception {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-D" + BaseMFEnabledCLI.MEMBER_CONFIG_PROPERTY + "=" + memberConfig, "-cp", System.getProperty("java.class.path"),
                ShellStorageProvisioner.class.getName(), operation).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // a prompt left unanswered repeats at once, so the output is read only after the process ended
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        assertTrue(ended, operation + " did not end within 60 seconds");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (InputStream out = process.getInputStream()) {
            out.transferTo(printed);
        }
        String text = printed.toString(StandardCharsets.UTF_8.name());
        assertEquals(exitCode, process.exitValue(), text);
        return text;
    }
}
