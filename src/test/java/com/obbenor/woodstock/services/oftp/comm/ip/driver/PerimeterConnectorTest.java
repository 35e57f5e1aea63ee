package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectCONF;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectRS;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataPickUp;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DisconnectIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DisconnectRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.states.StateIDLE;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.protocolEngine.TransferException;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The OFTP TCP/IP driver on a perimeter server in "local" mode on 127.0.0.1: connectors bind,
 * connect, carry OFTP commands both ways as IP events to their protocol engines, and disconnect.
 */
class PerimeterConnectorTest {

    static final List<String> LOG = new CopyOnWriteArrayList<>();

    static final IAudit AUDIT = new IAudit() {
        public boolean isDebug(String groupID) {
            return true;
        }

        public boolean isDebug() {
            return true;
        }

        public void log(String groupID, int level, String message) {
            LOG.add(groupID + ":" + level + ":" + message);
        }

        public void log(String groupID, int level, String message, Object[] parameters) {
            log(groupID, level, message + java.util.Arrays.asList(parameters));
        }

        public void log(String groupID, int level, Throwable error) {
            log(groupID, level, String.valueOf(error));
        }

        public void log(String groupID, int level, Throwable error, Object source, String method) {
            log(groupID, level, error);
        }

        public String openGroup(String serviceName, String direction, String sessionID) {
            return serviceName + ":" + direction + ":" + sessionID;
        }

        public void closeGroup(String groupID) {
            LOG.add(groupID + ":closed");
        }
    };

    /** The application side: records the calls the driver makes on it. */
    static final List<String> APP_CALLS = new CopyOnWriteArrayList<>();

    static final IAppAccessControler APP = (IAppAccessControler) Proxy.newProxyInstance(PerimeterConnectorTest.class.getClassLoader(),
            new Class<?>[] { IAppAccessControler.class }, (proxy, method, args) -> {
                APP_CALLS.add(method.getName());
                return null;
            });

    /** The protocol engine of one side: the IP events reach it in order, with their sessions. */
    static class RecordingEngine extends ProtocolEngine {
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        final List<State> startStates = Collections.synchronizedList(new java.util.ArrayList<>());

        public void createNewState(Session session, State state) {
            startStates.add(state);
        }

        public void transformEvent(Session session, Event event) {
            events.add(new Object[] { session, event });
        }

        Object[] next(Class<? extends Event> expected) throws InterruptedException {
            Object[] got = events.poll(20, TimeUnit.SECONDS);
            assertTrue(got != null, "no " + expected.getSimpleName() + " reached the engine");
            assertInstanceOf(expected, got[1]);
            return got;
        }
    }

    @BeforeAll
    static void platform() {
        TestPlatformFactory.select();
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static PerimeterConnector connector(String name, int port, RecordingEngine engine) {
        Properties p = new Properties();
        p.setProperty("PerimeterServerName", "local");
        p.setProperty("OFtpListenPort", Integer.toString(port));
        p.setProperty("BindTimeout", "3");
        return new PerimeterConnector(AUDIT, new IPMachineProfile(name, p), engine, APP);
    }

    /** OFTP commands in stream transmission buffers, as the peer's driver sends them. */
    static byte[] stb(String command) {
        byte[] c = command.getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[c.length + 4];
        b[0] = 0x10;
        b[3] = (byte) b.length;
        System.arraycopy(c, 0, b, 4, c.length);
        return b;
    }

    static Session outboundSession(String groupID, int remotePort) {
        PhysicalIPPartnerParameter local = new PhysicalIPPartnerParameter("CALLER");
        local.setSSL("SSL_NONE");
        PhysicalIPPartnerParameter remote = new PhysicalIPPartnerParameter("LISTENER");
        remote.setHostname("127.0.0.1");
        remote.setIPPort(Integer.toString(remotePort));
        PhysicalPartnerContract contract = new PhysicalPartnerContract("CALLER_LISTENER", AUDIT, groupID);
        contract.setLocalPPInstance(local);
        contract.setRemotePPInstance(remote);
        Session out = new Session("IP_out", groupID, AUDIT);
        out.setPhysicalPartnersAndContract(contract);
        return out;
    }

    @Test
    void twoConnectorsExchangeCommandsAndDisconnect() throws Exception {
        RecordingEngine listenerEngine = new RecordingEngine();
        RecordingEngine callerEngine = new RecordingEngine();
        int listenPort = freePort();
        PerimeterConnector listener = connector("OFTP_listener", listenPort, listenerEngine);
        PerimeterConnector caller = connector("OFTP_caller", freePort(), callerEngine);
        listener.start("listener");
        caller.start("caller");
        try {
            assertEquals("BOUND", listener.getConnectorStatusAsString());

            Session out = outboundSession("caller", listenPort);

            // the caller's engine asks for the connection; both engines hear of it
            caller.transferEvent(out, new EventIP_ConnectRQ());
            assertSame(out, callerEngine.next(EventIP_ConnectCONF.class)[0]);
            Object[] indication = listenerEngine.next(EventIP_ConnectIND.class);
            Session in = (Session) indication[0];
            assertEquals(List.of(StateIDLE.state), listenerEngine.startStates);
            assertEquals("127.0.0.1", in.getIPRemoteAddress());
            listener.transferEvent(in, new EventIP_ConnectRS());
            caller.transferEvent(out, new EventIP_ConnectCONF());

            // a command each way: it waits in the channel until the engine picks it up
            caller.transferEvent(out, new EventIP_DataRQ("SSIDCALLER".getBytes(StandardCharsets.US_ASCII)));
            assertSame(in, listenerEngine.next(EventIP_DataPickUp.class)[0]);
            listener.transferEvent(in, new EventIP_DataPickUp());
            assertArrayEquals("SSIDCALLER".getBytes(StandardCharsets.US_ASCII),
                    ((EventIP_DataIND) listenerEngine.next(EventIP_DataIND.class)[1]).getData());

            listener.transferEvent(in, new EventIP_DataRQ("SSIDLISTENER".getBytes(StandardCharsets.US_ASCII)));
            callerEngine.next(EventIP_DataPickUp.class);
            caller.transferEvent(out, new EventIP_DataPickUp());
            assertArrayEquals("SSIDLISTENER".getBytes(StandardCharsets.US_ASCII),
                    ((EventIP_DataIND) callerEngine.next(EventIP_DataIND.class)[1]).getData());

            // the caller hangs up: the listener's engine is told, the caller's only releases the channel
            caller.transferEvent(out, new EventIP_DisconnectRQ(5));
            assertSame(in, listenerEngine.next(EventIP_DisconnectIND.class)[0]);
            TransferException gone = assertThrows(TransferException.class,
                    () -> listener.transferEvent(in, new EventIP_DataRQ(new byte[] { 'X' })));
            assertInstanceOf(EventIP_DisconnectIND.class, gone.getResultEvent());
            assertTrue(callerEngine.events.poll(500, TimeUnit.MILLISECONDS) == null, "no disconnect indication for the side that hung up");
        } finally {
            caller.shutdown("caller");
            listener.shutdown("listener");
        }
    }

    @Test
    void aBrokenBufferFromThePeerEndsTheConnection() throws Exception {
        RecordingEngine engine = new RecordingEngine();
        int port = freePort();
        PerimeterConnector listener = connector("OFTP_framing", port, engine);
        listener.start("framing");
        try (Socket peer = new Socket("127.0.0.1", port)) {
            peer.setSoTimeout(20000);
            Session in = (Session) engine.next(EventIP_ConnectIND.class)[0];
            listener.transferEvent(in, new EventIP_ConnectRS());
            OutputStream toListener = peer.getOutputStream();
            // a command split over two writes comes out whole
            byte[] ssrm = stb("IODETTE FTP READY \r");
            toListener.write(ssrm, 0, 6);
            toListener.flush();
            Thread.sleep(200);
            toListener.write(ssrm, 6, ssrm.length - 6);
            toListener.flush();
            engine.next(EventIP_DataPickUp.class);
            listener.transferEvent(in, new EventIP_DataPickUp());
            assertEquals("IODETTE FTP READY \r", new String(((EventIP_DataIND) engine.next(EventIP_DataIND.class)[1]).getData(), StandardCharsets.US_ASCII));

            // version 2 in the header is not a stream transmission buffer of OFTP
            toListener.write(new byte[] { 0x20, 0, 0, 6, 'X', 'Y' });
            toListener.flush();
            EventIP_DisconnectIND ended = (EventIP_DisconnectIND) engine.next(EventIP_DisconnectIND.class)[1];
            assertTrue(ended.getReasonCode() != 0, "ended as an error");
            InputStream fromListener = peer.getInputStream();
            assertEquals(-1, fromListener.read(), "the listener closed the connection");
        } finally {
            listener.shutdown("framing");
        }
    }

    @Test
    void aRefusedConnectionIsReportedForARetry() throws Exception {
        RecordingEngine engine = new RecordingEngine();
        PerimeterConnector caller = connector("OFTP_refused", freePort(), engine);
        caller.start("refused");
        try {
            Session out = outboundSession("refused", freePort());
            caller.transferEvent(out, new EventIP_ConnectRQ());
            Object[] refused = engine.next(EventIP_DisconnectIND.class);
            assertSame(out, refused[0]);
            assertEquals(100, ((EventIP_DisconnectIND) refused[1]).getReasonCode(), "connection refused");
            assertEquals(131072, ((EventIP_DisconnectIND) refused[1]).getRetryMode());
        } finally {
            caller.shutdown("refused");
        }
    }

    @Test
    void startFailsWithoutABind() throws Exception {
        PerimeterConnector noPort = connector("OFTP_noport", 0, new RecordingEngine());
        IPConnectException wrongPort = assertThrows(IPConnectException.class, () -> noPort.start("noport"));
        assertEquals(IPMessages.IPCommMachine_InitServerWrongPort, wrongPort.getMessage());
        noPort.shutdown("noport");

        try (ServerSocket taken = new ServerSocket(0)) {
            PerimeterConnector busy = connector("OFTP_busy", taken.getLocalPort(), new RecordingEngine());
            IPConnectException notBound = assertThrows(IPConnectException.class, () -> busy.start("busy"));
            assertEquals(IPMessages.IPCommMachine_PerimeterFactoryErr, notBound.getMessage());
            assertEquals("BINDING", busy.getConnectorStatusAsString());
            busy.shutdown("busy");
        }
    }
}
