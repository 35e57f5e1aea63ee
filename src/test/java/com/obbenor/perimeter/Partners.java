package com.obbenor.perimeter;

import com.obbenor.perimeter.api.conduit.ConduitStreamPair;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The outside partners of the relay tests, on 127.0.0.1. */
public class Partners {

    /** Reads exactly n bytes. */
    public static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    /** A partner connects to the bound port; bytes flow both ways through the adapter. */
    public static void inbound(Adapter adapter, int port) throws Exception {
        try (Socket partner = new Socket("127.0.0.1", port)) {
            partner.setSoTimeout(20000);
            ConduitStreamPair pair = adapter.accept();
            partner.getOutputStream().write("hello inside".getBytes(StandardCharsets.US_ASCII));
            assertEquals("hello inside", read(pair.getInputStream(), 12));
            pair.getOutputStream().write("hello outside".getBytes(StandardCharsets.US_ASCII));
            pair.getOutputStream().flush();
            assertEquals("hello outside", read(partner.getInputStream(), 13));
            pair.close();
        }
    }

    /** A server on 127.0.0.1 that answers each line upper-cased; returns its port. */
    public static ServerSocket upperServer() throws Exception {
        final ServerSocket ss = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = ss.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                int c;
                while ((c = in.read()) >= 0) {
                    out.write(Character.toUpperCase(c));
                    if (c == '\n') out.flush();
                }
            } catch (Exception ignore) {
            }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    /** The adapter connects out to the upper-casing server and gets its answer. */
    public static void outbound(Adapter adapter, com.obbenor.perimeter.api.PerimeterServices ps) throws Exception {
        try (ServerSocket server = upperServer()) {
            ConduitStreamPair pair = adapter.connect(ps, "127.0.0.1", server.getLocalPort());
            pair.getOutputStream().write("ping out\n".getBytes(StandardCharsets.US_ASCII));
            pair.getOutputStream().flush();
            assertEquals("PING OUT\n", read(pair.getInputStream(), 9));
            pair.close();
        }
    }
}
