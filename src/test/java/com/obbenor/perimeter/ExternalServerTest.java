package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.PsClientInfo;
import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The external server (Shell.main) with the internal side joined to it through
 * PerimeterServicesFactory, as an adapter uses it.
 */
public class ExternalServerTest {
    static {
        TestPlatformFactory.select();
    }

    static PerimeterServices connected(String name) throws Exception {
        PerimeterServices ps = PerimeterServicesFactory.getPerimeterServices(name, "test");
        PsClientInfo info = ps.getClientInfo();
        for (int i = 0; i < 200 && !info.getStatus(); i++) {
            Thread.sleep(100);
            info = ps.getClientInfo();
        }
        assertTrue(info.getStatus(), "internal side connected");
        return ps;
    }

    @Test
    void relaysThroughTheExternalServer() throws Exception {
        int port = ExternalServer.freePort();
        try (ExternalServer server = new ExternalServer("port=" + port + "\nremotePort=1\n")) {
            PsServerInfoDb.add(new PsServerInfo("ps1", "127.0.0.1", port, "127.0.0.1", 0, "node1"));
            PerimeterServices ps = connected("ps1");
            // The welcome carried the same detailed version.
            Thread.sleep(500);
            assertNull(ps.getClientInfo().getPeerVersionMismatch());

            Adapter adapter = new Adapter();
            int bound = adapter.bind(ps, 0);
            Partners.inbound(adapter, bound);
            Partners.outbound(new Adapter(), ps);

            // More than a 256 KiB window each way: WADJ must reopen it.
            byte[] big = new byte[700000];
            for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 31);
            try (Socket partner = new Socket("127.0.0.1", bound)) {
                partner.setSoTimeout(20000);
                ConduitStreamPair pair = adapter.accept();
                writeInBackground(partner.getOutputStream(), big);
                assertArrayEquals(big, readFully(pair.getInputStream(), big.length));
                writeInBackground(pair.getOutputStream(), big);
                assertArrayEquals(big, readFully(partner.getInputStream(), big.length));
                pair.close();
            }
        }
    }

    @Test
    void reverseConnectDialsTheInternalSide() throws Exception {
        int listen = ExternalServer.freePort();
        PsServerInfo info = new PsServerInfo("psrev", null, 0, "127.0.0.1", listen, "node1");
        info.setReverseConnection(true);
        PsServerInfoDb.add(info);
        PerimeterServicesFactory.getPerimeterServices("psrev", "test");
        try (ExternalServer server = new ExternalServer("port=0\nreverseConnect=true\nremoteAddress=127.0.0.1\nremotePort="
                + listen + "\n")) {
            PerimeterServices ps = connected("psrev");
            Partners.outbound(new Adapter(), ps);
        }
    }

    static void writeInBackground(OutputStream out, byte[] data) {
        Thread writer = new Thread(() -> {
            try {
                out.write(data);
                out.flush();
            } catch (Exception ignore) {
            }
        });
        writer.setDaemon(true);
        writer.start();
    }

    static byte[] readFully(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new java.io.DataInputStream(in).readFully(b);
        return b;
    }
}
