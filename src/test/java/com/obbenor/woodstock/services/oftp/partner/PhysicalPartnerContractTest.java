package com.obbenor.woodstock.services.oftp.partner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.obbenor.woodstock.common.audit.IAudit;

/** A physical partner contract read from its tokens, with the values checked and defaults taken. */
class PhysicalPartnerContractTest {

    final List<String> log = new ArrayList<>();

    final IAudit audit = new IAudit() {
        public boolean isDebug(String groupID) {
            return false;
        }

        public void log(String groupID, int level, String message) {
            log.add(level + ":" + message);
        }

        public void log(String groupID, int level, String message, Object[] parameters) {
            log.add(level + ":" + PartnerMessages.bind(message, parameters));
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

    @Test
    void contractFromTokens() {
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPC1", audit, "g");
        ppc.setLocalPhysicalPartner("LOCAL");
        ppc.setRemotePPInstance(new PhysicalPartner("REMOTE", "IP"));
        ppc.setOdetteFTPAPILevel("5");
        ppc.setGroupNameList("north, south,,east");
        ppc.setSessionLogLevel("debug");
        ppc.setCipherSuite("2");
        ppc.checkFieldsWithDefaults();

        assertTrue(ppc.checkMandatoryFields());
        assertEquals("LOCAL", ppc.getLocalPhysicalPartnerName());
        assertEquals("", ppc.getPhysicalPartnersSameCommType());
        assertEquals(3, ppc.getOdetteRevision());
        assertArrayEquals(new String[] { "north", "south", "east" }, ppc.getPPCGroup());
        assertEquals(7, ppc.getSessionLogLevel());
        assertEquals("AES", ppc.getCipherSuiteAlgorithm());
        assertEquals(128, ppc.getExchangeBufferSize());
        assertEquals(1, ppc.getCreditWindowSize());
        assertEquals("B", ppc.getSendReceiveCapabilities());
        assertTrue(log.contains("16:ExchangeBufferSize not found in PhysicalPartnerContract PPC1; the default 128 is taken"), log.toString());
    }

    @Test
    void wrongValuesAreLoggedAndReplaced() {
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPC2", audit, "g");
        ppc.setOdetteFTPAPILevel("3");
        assertEquals(1, ppc.getOdetteAPILevel());
        ppc.setSendReceiveCapabilities("x");
        assertEquals("B", ppc.getSendReceiveCapabilities());
        ppc.setCipherSuite("7");
        assertEquals(1, ppc.getCipherSuite());
        ppc.setCipherSuite("abc");
        assertEquals("", ppc.getCipherSuiteAlgorithm());
        ppc.setSessionLogLevel("VERBOSE");
        assertEquals(0, ppc.getSessionLogLevel());
        ppc.setBusinessProcessUser("averyverylonguser");
        assertEquals("admin", ppc.getBusinessProcessUser());
        assertEquals(6, log.size(), log.toString());
        assertTrue(log.get(0).startsWith("4:Wrong value 3 of OdetteFTPAPILevel"), log.get(0));
    }

    @Test
    void partnersOfDifferentCommTypesAndTooManyReferences() {
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPC3", audit, "g");
        ppc.setLocalPPInstance(new PhysicalPartner("L", "ip"));
        ppc.setRemotePPInstance(new PhysicalPartner("R", "IP"));
        assertEquals("ip", ppc.getPhysicalPartnersSameCommType());
        ppc.setRemotePPInstance(new PhysicalPartner("R", "CAPI"));
        assertEquals("Different Comm. Modes", ppc.getPhysicalPartnersSameCommType());
        assertFalse(ppc.checkMandatoryFields());
    }
}
