package com.obbenor.woodstock.services.oftp.fsm.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.ActionException;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/** SSID received as bytes, read into the event and loaded into the session's OFTP register. */
class ActionSCST_5Test {

    // OFTP 2.0 SSID: X, level 5, code, password, buffer, mode, compression, restart, special, credit, auth, reserved, user, CR
    static final String SSID_V20 = "X5" + pad("O0013000000PARTNERA", 25) + pad("SECRET", 8) + "04096" + "SNYN" + "064" + "N"
            + "    " + pad("USER", 8) + "\r";

    static final List<String> LOG = new ArrayList<>();

    static final IAudit AUDIT = new IAudit() {
        public boolean isDebug(String groupID) {
            return true;
        }

        public void log(String groupID, int level, String message) {
            LOG.add(groupID + ":" + level + ":" + message);
        }

        public void log(String groupID, int level, String message, Object[] parameters) {
            log(groupID, level, message + java.util.Arrays.asList(parameters));
        }

        public boolean isDebug() {
            return isDebug(null);
        }

        public void log(String groupID, int level, Throwable error) {
            log(groupID, level, String.valueOf(error));
        }

        public void log(String groupID, int level, Throwable error, Object source, String method) {
            log(groupID, level, error);
        }
    };

    static String pad(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    @Test
    void receivedSsidFillsTheRegister() throws Exception {
        EventSSID ssid = new EventSSID(3, SSID_V20.getBytes(StandardCharsets.ISO_8859_1));
        Session session = new Session("IP_1", "group1", AUDIT);
        assertEquals(null, new ActionSCST_5().execute(ssid, session, null, null));

        OFTPRegister register = session.getOftpRegister();
        assertEquals(3, register.getOftpRevision());
        assertEquals("S", register.getCCapModeAsString());
        assertTrue(register.isRestart());
        assertEquals("O0013000000PARTNERA", ssid.getSSIDCODE());
        assertEquals(4096, ssid.getSSIDSDEB());
        assertEquals(64, ssid.getSSIDCRED());
        assertFalse(ssid.getSSIDAUTH());
        assertEquals("USER", ssid.getSSIDUSER());
        assertTrue(LOG.stream().anyMatch(l -> l.startsWith("group1:16:Action end of negotiation: {0}[IP_1]")), LOG.toString());
    }

    @Test
    void builtSsidHasTheFixedLayoutAndHidesThePassword() throws Exception {
        EventSSID ssid = new EventSSID(3, "5", "O0013000000PARTNERA", "SECRET", 4096, "S", false, true, false, 64, false, "USER");
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        for (byte[] field : ssid.getContentOfFields()) {
            wire.write(field);
        }
        assertArrayEquals(SSID_V20.getBytes(StandardCharsets.ISO_8859_1), wire.toByteArray());
        assertTrue(ssid.toString().contains("SSIDPSWD=********"));
        assertFalse(ssid.toString().contains("SECRET"));
        assertTrue(ssid.dump()[1].startsWith("X[5  O  0"), ssid.dump()[1]);
        assertTrue(ssid.toString().contains("SSIDCODE=O0013000000PARTNERA"), ssid.toString());
        assertTrue(ssid.toString().contains("SSIDRSV1=    \n"), ssid.toString());
    }

    @Test
    void passwordShownOnlyWhenAskedFor() throws Exception {
        System.setProperty("DoNotObscurePSWD", "true");
        try {
            EventSSID ssid = new EventSSID(3, SSID_V20.getBytes(StandardCharsets.ISO_8859_1));
            assertTrue(ssid.toString().contains("SSIDPSWD=SECRET"), ssid.toString());
        } finally {
            System.clearProperty("DoNotObscurePSWD");
        }
    }

    @Test
    void wrongLengthOrVersionIsRefused() throws Exception {
        assertThrows(EventException.class, () -> new EventSSID(3, SSID_V20.substring(1).getBytes(StandardCharsets.ISO_8859_1)));
        EventSSID v14 = new EventSSID(2);
        assertThrows(UnknownEventVersionException.class, () -> v14.setSSIDAUTH(true));
        assertThrows(UnknownEventVersionException.class, () -> new EventSSID(4));
        assertThrows(IllegalArgumentException.class, () -> v14.setSSIDSDEB(100000));
        assertThrows(IllegalArgumentException.class, () -> v14.setSSIDPSWD("LONGER THAN 8"));
    }

    @Test
    void badModeOrLevelFailsTheAction() throws Exception {
        Session session = new Session("IP_2", "group2", AUDIT);
        EventSSID badMode = new EventSSID(3, SSID_V20.replace("SNYN", "QNYN").getBytes(StandardCharsets.ISO_8859_1));
        assertThrows(ActionException.class, () -> new ActionSCST_5().execute(badMode, session, null, null));
        EventSSID badLevel = new EventSSID(3, SSID_V20.replace("X5", "X?").getBytes(StandardCharsets.ISO_8859_1));
        assertThrows(ActionException.class, () -> new ActionSCST_5().execute(badLevel, session, null, null));
    }
}
