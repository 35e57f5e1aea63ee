package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The OFTP start-session command (SSID) read from its bytes and built from its values, per OFTP version. */
class EventSSIDTest {
	// OFTP 2.0 layout: CMD 1, LEV 1, CODE 25, PSWD 8, SDEB 5, SR 1, CMPR 1, REST 1, SPEC 1, CRED 3, AUTH 1, RSV1 4, USER 8, CR 1
	private static final String SSID_20 = "X3O0013000000ACME          SECRET  04096BYNN007Y    user1   \r";

	@Test
	void readsTheFieldsOfAReceivedCommand() throws Exception {
		byte[] bytes = SSID_20.getBytes(StandardCharsets.ISO_8859_1);
		EventSSID ssid = new EventSSID(3, bytes);

		assertEquals(3, ssid.findContentCompatibility(bytes));
		assertEquals("SSID", ssid.getName());
		assertEquals("O0013000000ACME", ssid.getSSIDCODE());
		assertEquals("SECRET", ssid.getSSIDPSWD());
		assertEquals(4096, ssid.getSSIDSDEB());
		assertEquals(3, ssid.getSSIDSRasInt());
		assertTrue(ssid.getSSIDCMPR());
		assertFalse(ssid.getSSIDREST());
		assertEquals(7, ssid.getSSIDCRED());
		assertTrue(ssid.getSSIDAUTH());
		assertEquals("user1", ssid.getSSIDUSER());
		assertEquals("\r", ssid.getSSIDCR());
		assertTrue(ssid.toString().contains("SSIDPSWD=********"), ssid.toString());
	}

	@Test
	void buildsACommandWithPaddedFields() throws Exception {
		EventSSID ssid = new EventSSID(3, "3", "O0013000000ACME", "SECRET", 4096, EventSSID.MODE_SEND, false, true, false, 7, true, "u");
		assertTrue(ssid.dump()[1].startsWith("X[3  O  0  0  1"), ssid.dump()[1]);
		assertTrue(ssid.dump()[1].endsWith("CR ]"), ssid.dump()[1]);
		assertEquals(1, ssid.getSSIDSRasInt());
		assertEquals(7, ssid.getSSIDCRED());
	}

	@Test
	void authenticationIsOnlyInOftp2AndMalformedCommandsAreRefused() throws Exception {
		EventSSID v14 = new EventSSID(2);
		assertEquals(128, v14.getSSIDSDEB());
		assertThrows(UnknownEventVersionException.class, v14::getSSIDAUTH);
		assertThrows(EventException.class, () -> new EventSSID(3, "X3O001".getBytes(StandardCharsets.ISO_8859_1)));
		assertThrows(EventException.class, () -> new EventSSID(3, ("H" + SSID_20.substring(1)).getBytes(StandardCharsets.ISO_8859_1)));
	}
}
