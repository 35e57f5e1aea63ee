package com.hcl.domino.totp.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job: a TOTP configuration parses its otpauth URI and keeps the labels it is given.
 */
class TOTPConfigTest {

	@Test
	void parsesUriAndLabels() {
		TOTPConfig config = new TOTPConfig(
				"otpauth://totp/Mail%22Phone%22bob%40example.com?secret=JBSWY3DPEHPK3PXP&issuer=ACME%20Corp&algorithm=SHA1&digits=6&period=30",
				"11111111 22222222", true, "Phone\nTablet");
		assertEquals("Phone", config.getCurrentConfigLabel());
		assertEquals("bob@example.com", config.getEmailAddress());
		assertEquals("JBSWY3DPEHPK3PXP", config.getSecret());
		assertEquals("ACME Corp", config.getIssuer());
		assertEquals("SHA1", config.getAlgorithm());
		assertEquals("6", config.getDigits());
		assertEquals("30", config.getPeriod());
		assertArrayEquals(new String[] {"Phone", "Tablet"}, config.getLabels());
		assertTrue(config.isNewConfigAllowed());
	}

	@Test
	void uriWithoutParametersLeavesFieldsEmpty() {
		TOTPConfig config = new TOTPConfig("otpauth://totp/Mail%22Phone%22", null, false, null);
		assertEquals("otpauth://totp/Mail%22Phone%22", config.getURI());
		assertNull(config.getCurrentConfigLabel());
		assertNull(config.getSecret());
		assertEquals(0, config.getLabels().length);
	}
}
