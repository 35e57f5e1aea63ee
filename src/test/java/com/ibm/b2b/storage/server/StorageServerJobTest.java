package com.ibm.b2b.storage.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: the storage server from its start, over HTTP on 127.0.0.1. */
class StorageServerJobTest {

    @TempDir
    Path base;

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static Properties settings(Path base, int port, int otherPort, boolean encrypted) {
        Properties settings = new Properties();
        settings.setProperty("storage.bucket", "blobs");
        settings.setProperty("storage.variant", "1");
        settings.setProperty("storage.baseFilePath", base.toString());
        settings.setProperty("storage.port", Integer.toString(port));
        settings.setProperty("storage.otherPorts", Integer.toString(otherPort));
        settings.setProperty("storage.encryption", Boolean.toString(encrypted));
        settings.setProperty("storage.passphrase", "secret passphrase");
        return settings;
    }

    @Test
    void postGetDeleteCapabilitiesAndForbiddenPort() throws Exception {
        int port = freePort();
        int otherPort = freePort();
        StorageServerStart server = new StorageServerStart(settings(base, port, otherPort, true));
        try {
            HttpClient client = HttpClient.newHttpClient();
            String url = "http://127.0.0.1:" + port + server.getContextPath();
            byte[] blob = "hello storage\n".repeat(5000).getBytes("UTF-8");
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(blob));

            HttpResponse<String> posted = client.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "text/plain")
                    .header("Content-MD5", md5).POST(HttpRequest.BodyPublishers.ofByteArray(blob)).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(201, posted.statusCode());
            String location = posted.headers().firstValue("Location").get();
            assertTrue(location.startsWith(url + "/"), location);
            assertEquals(400, client.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "text/plain").header("Content-MD5", md5)
                    .POST(HttpRequest.BodyPublishers.ofString("other body")).build(), HttpResponse.BodyHandlers.discarding()).statusCode());

            HttpResponse<byte[]> got = client.send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.ofByteArray());
            assertEquals(200, got.statusCode());
            assertArrayEquals(blob, got.body());
            assertEquals(md5, got.headers().firstValue("Content-MD5").get());

            assertEquals(204, client.send(HttpRequest.newBuilder(URI.create(location)).DELETE().build(), HttpResponse.BodyHandlers.discarding()).statusCode());
            assertEquals(404, client.send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.discarding()).statusCode());

            HttpResponse<String> capabilities = client.send(HttpRequest.newBuilder(URI.create(url + "/cdmi_capabilities"))
                    .header("X-CDMI-Specification-Version", "1.0.1").header("Accept", "application/cdmi-capability").build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, capabilities.statusCode());
            assertTrue(capabilities.body().trim().startsWith("{") && capabilities.body().contains("capabilities"), capabilities.body());

            String otherUrl = "http://127.0.0.1:" + otherPort + server.getContextPath();
            assertEquals(403, client.send(HttpRequest.newBuilder(URI.create(otherUrl)).POST(HttpRequest.BodyPublishers.ofString("x")).build(),
                    HttpResponse.BodyHandlers.discarding()).statusCode());
        } finally {
            server.stop();
        }

        Properties wrongPassphrase = settings(base, port, otherPort, true);
        wrongPassphrase.setProperty("storage.passphrase", "wrong passphrase");
        Path file = base.resolve("wrong.properties");
        try (OutputStream out = Files.newOutputStream(file)) {
            wrongPassphrase.store(out, null);
        }
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), StorageServerStart.class.getName(), file.toString())
                .redirectErrorStream(true).redirectOutput(base.resolve("wrong.out").toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "a failed start keeps running");
        assertEquals(1, process.exitValue(), Files.readString(base.resolve("wrong.out")));
    }

    @Test
    void startOnPortInUseFreesWhatItStarted() throws Exception {
        int port = freePort();
        try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            assertThrows(BindException.class, () -> new StorageServerStart(settings(base, port, busy.getLocalPort(), false)));
        }
        new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")).close();
    }
}
