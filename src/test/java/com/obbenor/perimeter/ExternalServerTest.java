package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.PsClientInfo;
import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.perimeter.api.PsServerInfoDbSQLTest;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.message.AcceptMessage;
import com.obbenor.perimeter.muxrat.message.BindMessage;
import com.obbenor.perimeter.muxrat.message.BindResponseMessage;
import com.obbenor.perimeter.muxrat.message.DataMessage;
import com.obbenor.perimeter.muxrat.message.Message;
import com.obbenor.perimeter.muxrat.message.MessageParser;
import com.obbenor.perimeter.muxrat.message.WelcomeMessage;
import com.obbenor.perimeter.muxrat.message.WindowAdjustMessage;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The external server (Shell.main) with the internal side joined to it through
 * PerimeterServicesFactory, as an adapter uses it; the server definitions in PS_SERVER on PostgreSQL.
 */
public class ExternalServerTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/ps_server.sql");

    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        PsServerInfoDbSQLTest.useDatabase(dir, db);
    }

    @AfterAll
    static void clear() {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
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
        PsServerInfo info = new PsServerInfo("psrev", "", 0, "127.0.0.1", listen, "node1");
        info.setReverseConnection(true);
        PsServerInfoDb.add(info);
        PerimeterServicesFactory.getPerimeterServices("psrev", "test");
        try (ExternalServer server = new ExternalServer("port=0\nreverseConnect=true\nremoteAddress=127.0.0.1\nremotePort="
                + listen + "\n")) {
            PerimeterServices ps = connected("psrev");
            Partners.outbound(new Adapter(), ps);
        }
    }

    /** Reads one muxrat frame: six digits of length (counting themselves), then the rest. */
    static Message frame(InputStream in) throws Exception {
        byte[] head = readFully(in, 6);
        int length = Integer.parseInt(new String(head, StandardCharsets.US_ASCII));
        byte[] all = Arrays.copyOf(head, length);
        System.arraycopy(readFully(in, length - 6), 0, all, 6, length - 6);
        return new MessageParser().parse(ByteBuffer.wrap(all)).get(0);
    }

    static void send(OutputStream out, Message msg) throws Exception {
        for (ByteBuffer b : msg.toBuffers())
            out.write(b.array(), b.arrayOffset() + b.position(), b.remaining());
        out.flush();
    }

    @Test
    void partnerDataStopsAtOneWindowUntilAdjusted() throws Exception {
        int port = ExternalServer.freePort();
        try (ExternalServer server = new ExternalServer("port=" + port + "\nremotePort=1\n");
                Socket internal = new Socket("127.0.0.1", port)) {
            InputStream in = internal.getInputStream();
            OutputStream out = internal.getOutputStream();
            WelcomeMessage welcome = new WelcomeMessage(5, 5);
            welcome.setMagicNumber(12890723);
            welcome.setDetails("b999");
            send(out, welcome);
            assertTrue(frame(in) instanceof WelcomeMessage);
            BindMessage bind = new BindMessage(1, new PortCollection(0));
            bind.setDestCircuitId(0);
            send(out, bind);
            BindResponseMessage bound = (BindResponseMessage) frame(in);
            try (Socket partner = new Socket("127.0.0.1", bound.getPort())) {
                writeInBackground(partner.getOutputStream(), new byte[400000]);
                int dataCircuit = ((AcceptMessage) frame(in)).getCircuitId();
                internal.setSoTimeout(1500);
                long received = 0;
                try {
                    while (true) {
                        Message m = frame(in);
                        if (m instanceof DataMessage)
                            for (ByteBuffer b : ((DataMessage) m).getData()) received += b.remaining();
                    }
                } catch (java.net.SocketTimeoutException stalled) {
                    // the window is used up
                }
                assertEquals(262144, received);
                WindowAdjustMessage adjust = new WindowAdjustMessage(100000);
                adjust.setDestCircuitId(dataCircuit);
                send(out, adjust);
                try {
                    while (true) {
                        Message m = frame(in);
                        if (m instanceof DataMessage)
                            for (ByteBuffer b : ((DataMessage) m).getData()) received += b.remaining();
                    }
                } catch (java.net.SocketTimeoutException stalled) {
                    // the adjustment is used up too
                }
                // Reading resumes while the window is positive; one read may overshoot it.
                assertTrue(received > 262144, "more came after the adjustment: " + received);
            }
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
