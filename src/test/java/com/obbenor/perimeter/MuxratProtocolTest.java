package com.obbenor.perimeter;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.dispatcher.Protocol;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.ConnectMessage;
import com.obbenor.perimeter.muxrat.message.Message;
import com.obbenor.perimeter.muxrat.message.MessageParser;
import com.obbenor.perimeter.muxrat.message.PingMessage;
import com.obbenor.perimeter.muxrat.message.WindowAdjustMessage;
import com.obbenor.perimeter.muxrat.relay.Relay;
import com.obbenor.perimeter.muxrat.relay.SequentialIntegerGenerator;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.PortCollection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The muxrat rules the relays rest on: framing, argument quoting, circuit ids, keep-alive. */
public class MuxratProtocolTest {
    static {
        TestPlatformFactory.select();
    }

    static byte[] wire(Message msg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ByteBuffer b : msg.toBuffers())
            out.write(b.array(), b.arrayOffset() + b.position(), b.remaining());
        return out.toByteArray();
    }

    @Test
    void framesCountTheirLengthAndCarryTheirArguments() throws Exception {
        ConnectMessage connect = new ConnectMessage(7, "partner.example", 2121, new PortCollection(0));
        connect.setDestCircuitId(1);
        WindowAdjustMessage adjust = new WindowAdjustMessage(100000);
        adjust.setDestCircuitId(4);
        byte[] first = wire(connect);
        String text = new String(first, StandardCharsets.ISO_8859_1);
        assertEquals(first.length, Integer.parseInt(text.substring(0, 6)));
        assertEquals("CNCT", text.substring(6, 10));

        List<Message> got = new MessageParser().parse(
                new ByteBuffer[] {ByteBuffer.wrap(first), ByteBuffer.wrap(wire(adjust))});
        assertEquals(2, got.size());
        ConnectMessage c = (ConnectMessage) got.get(0);
        assertEquals("partner.example", c.getRemoteHost());
        assertEquals(2121, c.getRemotePort());
        assertEquals(1, c.getDestCircuitId());
        WindowAdjustMessage w = (WindowAdjustMessage) got.get(1);
        assertEquals(100000, w.getAdjustment());
        assertEquals(4, w.getDestCircuitId());
    }

    @Test
    void bracketedArgumentsDecodeToWhatWasEncoded() throws Exception {
        ConnectMessage connect = new ConnectMessage(1, "host", 21);
        connect.setName("my name [x]\\y");
        ConnectMessage back = (ConnectMessage) new MessageParser().parse(ByteBuffer.wrap(wire(connect))).get(0);
        assertEquals("my name [x]\\y", back.getName());
    }

    /** A platform that keeps what the relay sends and how it was closed. */
    static class Platform implements ProtocolPlatform {
        final List<String> outOfBand = new ArrayList<>();
        volatile CloseCode closed;

        public void close(CloseCode reasonCode) { closed = reasonCode; }
        public void sendOutOfBand(ByteBuffer[] abd) { outOfBand.add(new String(abd[0].array(), StandardCharsets.ISO_8859_1)); }
        public void send(ByteBuffer[] abd) { }
        public void allowReading(boolean aOnOff) { }
        public void setProtocol(Protocol protocol) { }
    }

    static class User implements CircuitUser {
        volatile CloseCode closed;
        public void received(CircuitMessage msg) { }
        public void setCircuit(Circuit circuit) { }
        public void circuitClosed(CloseCode reason) { closed = reason; }
        public String getCircuitLabel() { return "test"; }
    }

    static Relay relay(Platform platform) {
        PhysicalConnectionManager pcm = PhysicalConnectionManager.instance();
        if (pcm.isStopped()) pcm.start();
        return new Relay(new SequentialIntegerGenerator(3, 2), platform, "test");
    }

    @Test
    void circuitIdsAreHandedOutOnceFromTheSidesStart() throws Exception {
        Relay relay = relay(new Platform());
        User user = new User();
        assertEquals(0, relay.useCircuit(0, user, "bind").getCircuitId());
        assertEquals(3, relay.newCircuit(user, "a").getCircuitId());
        relay.useCircuit(5, user, "taken by the peer");
        assertEquals(7, relay.newCircuit(user, "b").getCircuitId());
        CircuitResourcesException e = assertThrows(CircuitResourcesException.class,
                () -> relay.useCircuit(3, user, "again"));
        assertEquals(CloseCode.CIRCUIT_ALREADY_IN_USE, e.getCloseCode());
    }

    @Test
    void unansweredPingClosesTheRelay() throws Exception {
        Configuration config = Configuration.getInstance();
        config.setProperty("*.persistent.pingInterval", "1");
        config.setProperty("*.persistent.pingTimeout", "1");
        try {
            Platform platform = new Platform();
            Relay relay = relay(platform);
            User user = new User();
            relay.useCircuit(0, user, "bind");
            for (int i = 0; i < 300 && platform.closed == null; i++)
                Thread.sleep(100);
            assertTrue(platform.outOfBand.get(0).contains("PING"), "a ping went out first");
            assertEquals(CloseCode.PS_DISCONNECT, user.closed);
        } finally {
            config.setProperty("*.persistent.pingInterval", "180");
            config.setProperty("*.persistent.pingTimeout", "5");
        }
    }
}
