package com.ibm.b2b.storage.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;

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
    }
}
