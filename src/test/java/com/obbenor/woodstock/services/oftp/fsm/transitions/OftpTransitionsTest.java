package com.obbenor.woodstock.services.oftp.fsm.transitions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RS_NEG;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RS_POS;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_DATA_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.DynamicOftpEvent;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventAUCH;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.states.StateA_WF_CONRS;
import com.obbenor.woodstock.services.oftp.fsm.states.StateCLOSING;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLELI;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLESP;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_AUCH;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_DATA_CF;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_NDISC;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_SECD;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_SSID;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.SessionEndStatus;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectv2;
import com.obbenor.woodstock.services.oftp.io.IOFTPReader;
import com.obbenor.woodstock.services.oftp.io.IOFTPWriter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.protocolEngine.StateMachineEngine;
import com.obbenor.woodstock.services.oftp.queuehandler.OdetteFTPQueueHandlerImplTest;
import com.obbenor.woodstock.services.oftp.rtm.AppParameter;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.SessionCommunicationTypes;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.testsupport.PgDatabase;

/**
 * The OFTP state machine's transitions on sessions with their partner contract: the OFTP 2.0
 * session start on the initiator's side, the responder's SSID (SCST_A4) and its authentication
 * challenge (SCST_A9) run by the engine; the end of a received file (UM_A11).
 */
class OftpTransitionsTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    static final String RESPONDER = "O0013000000RESPONDER";

    static IAudit audit;
    static PhysicalPartnerContract contract;

    /** The application side: it decrypts the partner's challenges with the local key. */
    static final IAppAccessControler APPLICATION = (IAppAccessControler) Proxy.newProxyInstance(
            OftpTransitionsTest.class.getClassLoader(), new Class<?>[] { IAppAccessControler.class }, (proxy, method, args) -> {
                if (!method.getName().equals("decodeCMSEnvelopeData")) {
                    throw new UnsupportedOperationException(method.getName());
                }
                return Security.decodeCMSEnvelopeData((IAudit) args[0], (String) args[1], (PhysicalPartnerContract) args[2], (byte[]) args[3]);
            });

    /**
     * The partner database of the queue service test (the node's partner PP_US with the key "us"),
     * with a calling partner PP_CALLER and its contract PPC_CALLER. For the initiator the node talks
     * to itself: the responder's authentication certificate is the local key's.
     */
    @BeforeAll
    static void partners(@TempDir Path dir) throws Exception {
        OdetteFTPQueueHandlerImplTest.database(dir, db);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
        PhysicalPartner caller = new PhysicalPartner("PP_CALLER", "IP");
        caller.setOFTPUserId(RESPONDER);
        caller.setOFTPUserPassword("SECRET");
        PPPhysicalPartner.createPPPhysicalPartner(audit, "g", caller).insert(null, 0);
        PhysicalPartnerContract calling = new PhysicalPartnerContract("PPC_CALLER", audit, "g");
        calling.setLocalPhysicalPartnerName("PP_US");
        calling.setRemotePhysicalPartnerName("PP_CALLER");
        calling.setOdetteAPILevel(5);
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", calling, false).insert(null, 0);

        PhysicalPartner local = new PhysicalPartner("INITIATOR", "IP");
        local.setPrivateKeyOfAuthentication(new GenericCertificate(PrivateKeyInfo.getInstanceByName(null, "us")));
        PhysicalPartner remote = new PhysicalPartner("RESPONDERPP", "IP");
        remote.setOFTPUserId(RESPONDER);
        remote.setOFTPUserPassword("SECRET");
        GenericCertificate certificate = new GenericCertificate(new TrustedCertificateInfo("us"));
        certificate.setCurrentlyValid(true);
        remote.setCertificatesOfAuthentication(new java.util.HashSet<GenericCertificate>(Collections.singleton(certificate)));
        contract = new PhysicalPartnerContract("PPC", audit, "g");
        contract.setLocalPPInstance(local);
        contract.setRemotePPInstance(remote);
    }

    @AfterAll
    static void clear() throws Exception {
        OdetteFTPQueueHandlerImplTest.clear();
    }

    /** Events an engine hands to the layers: commands sent to the partner (down) and indications (up). */
    final List<Event> sent = new ArrayList<Event>(), indicated = new ArrayList<Event>();
    final StateMachineEngine engine = new StateMachineEngine();

    /** An initiator session that offered OFTP 2.0, both directions, restart and secure authentication. */
    Session initiator(State state) {
        Session session = new Session("IP_1", "g", audit, APPLICATION, SessionCommunicationTypes.TYPE_TCPIP, true);
        session.setPhysicalPartnersAndContract(contract);
        OFTPRegister offer = session.getOftpRegister();
        offer.setOftpRevision(3);
        offer.setBufferSize(4096);
        offer.setCreditWindow(64);
        offer.setRestart(true);
        offer.setSecureAuthentication(true);
        engine.setTransferDriver((s, event) -> sent.add(event));
        engine.setUpperEngine(new ProtocolEngine() {
            public void createNewState(Session s, State st) {
            }

            public void transformEvent(Session s, Event event) {
                indicated.add(event);
            }
        });
        engine.createNewState(session, state);
        return session;
    }

    /** The responder's SSID as received: it only receives, accepts restart and asks for secure authentication. */
    static EventSSID responderSsid(String password) throws Exception {
        return responderSsid(password, "04096");
    }

    static EventSSID responderSsid(String password, String bufferSize) throws Exception {
        String ssid = "X5" + String.format("%-25s", RESPONDER) + String.format("%-8s", password) + bufferSize + "RNYN" + "064" + "Y"
                + "    " + "        " + "\r";
        return new EventSSID(3, ssid.getBytes(StandardCharsets.ISO_8859_1));
    }

    static EventAUCH auch(byte[] envelope) throws Exception {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write('A');
        command.write(envelope.length >> 8);
        command.write(envelope.length);
        command.write(envelope);
        return new EventAUCH(3, command.toByteArray());
    }

    static String wire(Event event) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] field : ((DynamicOftpEvent) event).getContentOfFields()) {
            bytes.write(field);
        }
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void initiatorAnswersSsidWithSecdThenTheChallengeWithItsResponse() throws Exception {
        Session session = initiator(StateWF_SSID.state);

        engine.transformEvent(session, responderSsid("secret"));
        assertSame(StateWF_AUCH.state, engine.getState(session));
        assertEquals("J\r", wire(sent.get(0)));
        OFTPRegister register = session.getOftpRegister();
        assertEquals("S", register.getCCapModeAsString());
        assertEquals(3, register.getOftpRevision());

        byte[] challenge = "twenty bytes of chal".getBytes(StandardCharsets.ISO_8859_1);
        engine.transformEvent(session, auch(Security.encodeCMSEnvelopeData(audit, "g", contract, challenge, 1)));
        assertSame(StateWF_SECD.state, engine.getState(session));
        assertEquals("S" + "twenty bytes of chal", wire(sent.get(1)));
        assertEquals(2, sent.size());
        assertEquals(0, indicated.size());
        engine.stopTimer(session);
    }

    @Test
    void wrongPasswordLargerBufferOrUnreadableChallengeEndTheSession() throws Exception {
        Session session = initiator(StateWF_SSID.state);
        engine.transformEvent(session, responderSsid("WRONG"));
        assertSame(StateWF_NDISC.state, engine.getState(session));
        assertEquals(4, ((EventESID) sent.get(0)).getESIDREAS());
        assertEquals(4, ((EventF_ABORT_IND) indicated.get(0)).getSessionEndStatus().getReason());
        engine.stopTimer(session);

        // the responder may lower the offered exchange buffer, not raise it
        Session greedy = initiator(StateWF_SSID.state);
        engine.transformEvent(greedy, responderSsid("SECRET", "08192"));
        assertSame(StateWF_NDISC.state, engine.getState(greedy));
        assertEquals("F10051Exchange buffer size (SSIDSDEB) larger than offered\r", wire(sent.get(1)));
        assertEquals(10, ((EventF_ABORT_IND) indicated.get(1)).getSessionEndStatus().getReason());
        engine.stopTimer(greedy);

        Session challenged = initiator(StateWF_AUCH.state);
        engine.transformEvent(challenged, auch("not an envelope".getBytes(StandardCharsets.ISO_8859_1)));
        assertSame(StateWF_NDISC.state, engine.getState(challenged));
        assertEquals("F12048Secure authentication requirements incompatible.\r", wire(sent.get(2)));
        assertEquals(12, ((EventF_ABORT_IND) indicated.get(2)).getSessionEndStatus().getReason());
        engine.stopTimer(challenged);
    }

    final List<Object> storeClosedWith = new ArrayList<Object>();

    /** A receiving session, in mode mode, that has stored 3 records of 300 octets (fixed format) after restart position 2048. */
    Session receiving(String mode) throws Exception {
        IAppAccessControler application = (IAppAccessControler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IAppAccessControler.class }, (proxy, method, args) -> {
                    storeClosedWith.add(args[1]);
                    return null;
                });
        Session session = new Session("IP_2", "g", ServiceFrameworkManager.getAuditServer("OdetteFTP"), application,
                SessionCommunicationTypes.TYPE_TCPIP, false);
        session.getOftpRegister().setOftpRevision(3);
        session.getOftpRegister().setMode(mode);
        session.getTransferRegister().setTransferObject(new FileDescription("PAYLOAD", 'F', new Date(), 0, "DEST", "ORIG", 100, 0L,
                2048L, null, 0, 0, null));
        session.getTransferRegister().setTransferObjectSource(new OFTPObject(7L, "FILE", "RECEIVING", null, 0L, 0L, null, null, "PPC",
                "PAYLOAD", new Date(), 0, "F", "DEST", "ORIG", null, null, 100, 0L, 2048L, null, null, 0));
        session.getTransferRegister().setExchangeWriter(new IOFTPWriter() {
            public void close() throws IOException {
            }

            public int recordCount() {
                return 3;
            }

            public long unitCount() {
                return 300L;
            }
        });
        return session;
    }

    TransitionUM_A11 closeTransition() {
        StateMachineEngine engine = new StateMachineEngine();
        engine.setTransferDriver((s, event) -> sent.add(event));
        TransitionUM_A11 transition = new TransitionUM_A11();
        transition.setCurrentProtocolEngine(engine);
        return transition;
    }

    /** The end of a received file: counts checked, file store closed with the reason, close response. */
    @Test
    void matchingCountsAcceptTheFileAndAskForTheTurn() throws Exception {
        Session session = receiving("B");
        assertSame(StateIDLESP.state, closeTransition().switchTransition(session, new EventF_CLOSE_FILE_IND(3, 3L, 300L)));
        assertTrue(((EventF_CLOSE_FILE_RS_POS) sent.get(0)).isChangeDirection());
        assertEquals(0, storeClosedWith.get(0));
        // the stored size counts from the restart position
        assertEquals(2348L, session.getTransferRegister().getTransferObjectSource().getSfidfsize());
        assertEquals("00", session.getTransferRegister().getTransferObjectSource().getNerpreas());

        Session receiveOnly = receiving("R");
        assertSame(StateIDLELI.state, closeTransition().switchTransition(receiveOnly, new EventF_CLOSE_FILE_IND(3, 3L, 300L)));
        assertEquals(false, ((EventF_CLOSE_FILE_RS_POS) sent.get(1)).isChangeDirection());
    }

    @Test
    void wrongUnitOrRecordCountRefusesTheFile() throws Exception {
        Session session = receiving("B");
        assertSame(StateIDLELI.state, closeTransition().switchTransition(session, new EventF_CLOSE_FILE_IND(3, 2L, 299L)));
        EventF_CLOSE_FILE_RS_NEG efna = (EventF_CLOSE_FILE_RS_NEG) sent.get(0);
        // the unit count is checked first, the record count only when the units agree
        assertEquals(11, efna.getReason());
        assertEquals("Invalid byte count: 300 bytes received, 299 announced", efna.getReasonText());
        assertEquals(11, storeClosedWith.get(0));

        closeTransition().switchTransition(receiving("B"), new EventF_CLOSE_FILE_IND(3, 2L, 300L));
        assertEquals(10, ((EventF_CLOSE_FILE_RS_NEG) sent.get(1)).getReason());
        assertEquals("Invalid record count: 3 records received, 2 announced", ((EventF_CLOSE_FILE_RS_NEG) sent.get(1)).getReasonText());
    }

    /** The responder's check of the initiator's SSID (SCST_A5): the contract of the calling user, its password. */
    @Test
    void responderHandsAKnownCallerToTheUserMonitorAndRefusesAnUnknownOne() throws Exception {
        Session session = initiator(StateWF_SSID.state);
        session.setInitialApplicationParameters(new AppParameter("TCP"));
        TransitionSCST_A5 transition = new TransitionSCST_A5();
        transition.setCurrentProtocolEngine(engine);
        assertSame(StateA_WF_CONRS.state, transition.switchTransition(session, responderSsid("SECRET")));
        assertEquals("PPC_CALLER", session.getPhysicalPartnerContract().getPPContractName());
        assertEquals("F_CONNECT_IND", indicated.get(0).getName());
        assertEquals(RESPONDER, ((EventSSID) indicated.get(0)).getSSIDCODE());

        Session unknown = initiator(StateWF_SSID.state);
        unknown.setInitialApplicationParameters(new AppParameter("TCP"));
        String ssid = wire(responderSsid("SECRET")).replace(RESPONDER, "O0013000000STRANGERS");
        assertEquals(null, transition.switchTransition(unknown, new EventSSID(3, ssid.getBytes(StandardCharsets.ISO_8859_1))));
        assertEquals(3, ((EventESID) sent.get(0)).getESIDREAS());
        assertEquals("N_DISC_RQ", sent.get(1).getName());
    }

    /**
     * The sending side: a data record goes out and the end of a compressed file is closed with no
     * record count (UM_A5); with nothing left to send the session is released (UM_A14).
     */
    @Test
    void senderSendsRecordsClosesTheFileAndReleasesWhenNothingIsLeft() throws Exception {
        List<Object> secondArguments = new ArrayList<Object>();
        IAppAccessControler application = (IAppAccessControler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IAppAccessControler.class }, (proxy, method, args) -> {
                    secondArguments.add(args[1]);
                    return method.getName().equals("nextTransferObject") ? Integer.valueOf(0) : null;
                });
        Session session = new Session("IP_3", "g", audit, application, SessionCommunicationTypes.TYPE_TCPIP, true);
        session.getOftpRegister().setOftpRevision(3);
        Iterator<byte[]> records = Collections.singletonList("ONE RECORD".getBytes(StandardCharsets.ISO_8859_1)).iterator();
        session.getTransferRegister().setExchangeReader((IOFTPReader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IOFTPReader.class }, (proxy, method, args) -> switch (method.getName()) {
                    case "readExchangeRecord" -> records.hasNext() ? records.next() : null;
                    case "recordCount" -> Integer.valueOf(4);
                    case "unitCount" -> Long.valueOf(10L);
                    default -> null;
                }));
        session.getTransferRegister().setTransferObject(new FileDescription("PAYLOAD", 'V', new Date(), 0, "DEST", "ORIG", 100, 10L,
                0L, null, 0, 0, null));
        session.getTransferRegister().setTransferObjectSource(new OFTPObjectv2(8L, "FILE_V2", "SENDING", null, 0L, 0L, null, null,
                "PPC", "PAYLOAD", new Date(), 0, "V", "DEST", "ORIG", null, null, 100, 10L, 0L, null, null, 0, null, null, null, 10L,
                "00", "00", "1", "0", "N", null, null, null));
        TransitionUM_A5 send = new TransitionUM_A5();
        send.setCurrentProtocolEngine(engine);
        engine.setTransferDriver((s, event) -> sent.add(event));

        assertSame(StateWF_DATA_CF.state, send.switchTransition(session, null));
        assertArrayEquals("ONE RECORD".getBytes(StandardCharsets.ISO_8859_1), ((EventF_DATA_RQ) sent.get(0)).getExchangeBuffer());
        assertSame(StateCLOSING.state, send.switchTransition(session, null));
        assertEquals(0, ((EventF_CLOSE_FILE_RQ) sent.get(1)).getEFIDRCNT());
        assertEquals(10L, ((EventF_CLOSE_FILE_RQ) sent.get(1)).getEFIDUCNT());

        TransitionUM_A14 next = new TransitionUM_A14();
        next.setCurrentProtocolEngine(engine);
        assertEquals(null, next.switchTransition(session, null));
        assertEquals("F00000\r", wire(sent.get(2)));
        assertSame(SessionEndStatus.SessionStatus_Successfully, secondArguments.get(1));
    }
}
