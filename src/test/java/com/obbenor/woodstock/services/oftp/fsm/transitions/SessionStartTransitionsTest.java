package com.obbenor.woodstock.services.oftp.fsm.transitions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.DynamicOftpEvent;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventAUCH;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_AUCH;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_NDISC;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_SECD;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_SSID;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.SessionEndStatus;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.protocolEngine.StateMachineEngine;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.SessionCommunicationTypes;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.util.frame.Manager;

/**
 * OFTP 2.0 session start on the initiator's side: the responder's SSID (SCST_A4) and its
 * authentication challenge (SCST_A9), run by the engine on a session with its partner contract.
 */
class SessionStartTransitionsTest {

    static final String RESPONDER = "O0013000000RESPONDER";

    static Path dir;
    static IAudit audit;
    static PhysicalPartnerContract contract;

    /** The application side: it decrypts the partner's challenges with the local key. */
    static final IAppAccessControler APPLICATION = new IAppAccessControler() {
        public byte[] decodeCMSEnvelopeData(IAudit logger, String groupID, PhysicalPartnerContract ppc, byte[] challenge)
                throws com.obbenor.woodstock.services.oftp.security.SecurityException {
            return Security.decodeCMSEnvelopeData(logger, groupID, ppc, challenge);
        }

        public void closeFileStore(Session session, int reason) {
            throw new UnsupportedOperationException();
        }

        public void endOfSession(Session session, SessionEndStatus status) {
            throw new UnsupportedOperationException();
        }

        public void updateStatusForFailedObject(Session session, long eventID, OFTPTransferObjectDescription object, int reason) {
            throw new UnsupportedOperationException();
        }

        public void updateStatusForSentObject(Session session, long eventID, OFTPTransferObjectDescription object, int reason, boolean failed) {
            throw new UnsupportedOperationException();
        }

        public int nextTransferObject(Session session, PhysicalPartnerContract ppc, boolean canSendFiles) {
            throw new UnsupportedOperationException();
        }

        public OFTPTransferObjectDescription getTransferObject(Session session) {
            throw new UnsupportedOperationException();
        }
    };

    /** The node talks to itself: the responder's authentication certificate is the local key's. */
    @BeforeAll
    static void partners(@TempDir Path tmp) throws Exception {
        dir = tmp;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Principal name = new X500Principal("CN=LOOP,O=Obb");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(now - 86400000L), new Date(now + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore system = KeyStore.getInstance("PKCS12");
        system.load(null, null);
        system.setKeyEntry("loop", keys.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("loop", cert);
        StringBuilder kcapi = new StringBuilder();
        for (String kind : new String[] { "system", "trusted" }) {
            try (FileOutputStream out = new FileOutputStream(dir.resolve(kind + ".p12").toFile())) {
                (kind.equals("system") ? system : trusted).store(out, "secret".toCharArray());
            }
            kcapi.append("kcapi.").append(kind).append(".file=").append(dir.resolve(kind + ".p12").toString().replace("\\", "/"))
                    .append("\nkcapi.").append(kind).append(".password=secret\nkcapi.").append(kind).append(".loop.status=0\n");
        }
        Files.write(dir.resolve("kcapi.properties"), kcapi.toString().getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk("kcapi", true);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");

        PhysicalPartner local = new PhysicalPartner("INITIATOR", "IP");
        local.setPrivateKeyOfAuthentication(new GenericCertificate(PrivateKeyInfo.getInstanceByName(null, "loop")));
        PhysicalPartner remote = new PhysicalPartner("RESPONDERPP", "IP");
        remote.setOFTPUserId(RESPONDER);
        remote.setOFTPUserPassword("SECRET");
        GenericCertificate certificate = new GenericCertificate(new TrustedCertificateInfo("loop"));
        certificate.setCurrentlyValid(true);
        remote.setCertificatesOfAuthentication(new java.util.HashSet<GenericCertificate>(Collections.singleton(certificate)));
        contract = new PhysicalPartnerContract("PPC", audit, "g");
        contract.setLocalPPInstance(local);
        contract.setRemotePPInstance(remote);
    }

    @AfterAll
    static void clear() {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk("kcapi", true);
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
}
