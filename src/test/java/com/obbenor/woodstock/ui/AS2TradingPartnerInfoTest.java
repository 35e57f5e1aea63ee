package com.obbenor.woodstock.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.profile.ProfileProxy;
import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AS2 wizard's back end on a PostgreSQL database holding the shipped schemas: organization
 * ACME (the original one) and partner Globex, whose receipts come back synchronously.
 */
class AS2TradingPartnerInfoTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/sci_user.sql", "/sql/schedule.sql", "/sql/profile.sql");
	private static Connection keep;

	@BeforeAll
	static void database(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=as2Pool\n" + db.pool("as2Pool") + "as2Pool.maxConn=4\n"
				+ db.pool("dbNoTransPool") + "dbNoTransPool.maxConn=4\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		keep = db.connect();
		// drop the dbNoTransPool connections that earlier tests left to their own databases
		for (Connection c = JDBCService.getConnection("dbNoTransPool");; c = JDBCService.getConnection("dbNoTransPool")) {
			boolean mine = db.url().equals(c.getMetaData().getURL());
			if (!mine)
				c.close();
			JDBCService.freeConnection(c);
			if (mine)
				break;
		}
		try (Statement st = keep.createStatement()) {
			st.execute("INSERT INTO SCI_ENTITY VALUES ('E1', 'ACME', 'acme-as2'), ('E2', 'Globex', 'globex-as2'), ('E3', 'Initech', 'ini-as2')");
			st.execute("INSERT INTO SCI_PROFILE (OBJECT_ID, PROFILE_NAME, ENTITY_ID, TRANSPORT_MAIL_ID, RECEIPT_TYPE, RECEIPT_DELIVERY_MODE, RECEIPT_TIMEOUT) VALUES ('P1', 'profile_ORGANIZATION', 'E1', 'as2@acme.test', NULL, NULL, '60'),"
					+ " ('P2', 'Globex_AS2', 'E2', 'as2@globex.test', '1', '0', '120'),"
					+ " ('P3', 'Initech_AS2', 'E3', NULL, NULL, NULL, NULL)");
			st.execute("INSERT INTO AS2_PROFILE VALUES ('P1', 'Y', 'Y'), ('P2', 'N', 'N'), ('P3', 'N', 'N')");
			st.execute("INSERT INTO SCHEDULE VALUES ('AS2MailboxAutoRouteRule', 'INACTIVE')");
		}
	}

	@AfterAll
	static void clear() throws Exception {
		keep.close();
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static List<String> column(String sql) throws Exception {
		java.util.ArrayList<String> values = new java.util.ArrayList<String>();
		try (Statement st = keep.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/**
	 * Setting up partner Globex for mailbox collection makes its two contracts, its inbound and
	 * outbound mailboxes, the inbound mailbox user with its permission and virtual root, the routing
	 * rule on the outbound mailbox, activates the routing schedule, and stores the relationship.
	 */
	@Test
	void savingAMailboxRelationshipSetsUpThePartner() throws Exception {
		ProfileProxy partner = new ProfileProxy();
		partner.findByProfileID("P2");
		AS2TradingPartnerInfo info = new AS2TradingPartnerInfo(partner);
		assertFalse(info.isMultiOrg());
		assertEquals("P1", info.getOrganizationProfileID());
		info.setCollectionType(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX);
		info.setUserName("admin");

		assertEquals(0, info.saveRelationship(true, "admin", false, false));

		assertEquals(Arrays.asList("Globex_FROM_ACME_CONTRACT|P1|P2|AS2MailboxOutboundSynchMDN|SIGNED",
				"Globex_TO_ACME_CONTRACT|P2|P1|AS2MailboxInbound|SIGNED"),
				column("SELECT CONTRACT_NAME || '|' || PRODUCER_PROFILE_ID || '|' || CONSUMER_PROFILE_ID || '|' || WORKFLOW_NAME"
						+ " || '|' || STATUS FROM SCI_CONTRACT ORDER BY CONTRACT_NAME"));
		assertEquals(Arrays.asList("IdentityEmailAddress=as2@globex.test", "IdentityIdentifier=globex-as2",
				"PartnerEmailAddress=as2@acme.test", "PartnerIdentifier=acme-as2"),
				column("SELECT EXTN_NAME || '=' || EXTN_VALUE FROM SCI_CONTRACT_EXTN E, SCI_CONTRACT C WHERE E.CONTRACT_ID = C.OBJECT_ID"
						+ " AND C.CONTRACT_NAME = 'Globex_FROM_ACME_CONTRACT' ORDER BY 1"));

		assertNotNull(MailboxFactory.getRepository().getMailbox("/AS2/Globex/Inbound"));
		assertNotNull(MailboxFactory.getRepository().getMailbox("/AS2/Globex/Outbound"));
		assertTrue(Arrays.asList(SecurityManager.getInstance().listPermissionsForUser("Globex_B2B")).contains("/AS2/Globex/Inbound.mbx"));
		assertFalse(SecurityManager.getInstance().getUser("Globex_B2B").isAuthenticated("password"));
		assertEquals("/AS2/Globex", MailboxFactory.getVirtualRootManager().getVirtualRootPath("Globex_B2B"));

		Rule rule = MailboxFactory.getRouter().getRule(info.getRuleID());
		assertArrayEquals(new String[] { "/AS2/Globex/Outbound" }, rule.getPattern().getMailboxPaths());
		assertEquals("Globex_FROM_ACME_CONTRACT", rule.getAction().getContractName());
		assertEquals("MBX_daemon", rule.getAction().getUserId());
		assertEquals(Arrays.asList("ACTIVE"), column("SELECT STATUS FROM SCHEDULE"));
		assertEquals(Arrays.asList("P2|P1|2|120|" + info.getRuleID()), column("SELECT PARTNER_PROFILE_ID || '|' || ORG_PROFILE_ID || '|'"
				+ " || COLLECTION_TYPE || '|' || RECEIPT_TIMEOUT || '|' || RULE_ID FROM AS2_TRADEPART_INFO WHERE PARTNER_PROFILE_ID = 'P2'"));

		// saved again after the partner's address changed, the contracts' extensions follow it
		try (Statement st = keep.createStatement()) {
			st.execute("UPDATE SCI_PROFILE SET TRANSPORT_MAIL_ID = 'edi@globex.test' WHERE OBJECT_ID = 'P2'");
		}
		partner.findByProfileID("P2");
		assertEquals(0, info.saveRelationship(false, "admin", false, false));
		assertEquals(Arrays.asList("IdentityEmailAddress=edi@globex.test", "PartnerEmailAddress=edi@globex.test"),
				column("SELECT EXTN_NAME || '=' || EXTN_VALUE FROM SCI_CONTRACT_EXTN WHERE EXTN_NAME LIKE '%Email%' AND EXTN_VALUE LIKE '%globex%' ORDER BY 1"));
	}

	/**
	 * The licence for several organizations is refused: a relationship stored with another
	 * organization is bound to the single organization and marked broken.
	 */
	@Test
	void withoutTheMultiOrgLicenceARelationshipIsBoundToTheSingleOrganization() throws Exception {
		try (Statement st = keep.createStatement()) {
			st.execute("INSERT INTO AS2_TRADEPART_INFO (PARTNER_PROFILE_ID, ORG_PROFILE_ID, COLLECTION_TYPE) VALUES ('P3', 'P2', '3')");
		}
		AS2TradingPartnerInfo info = new AS2TradingPartnerInfo("P2", "P3");
		assertFalse(info.isMultiOrg());
		assertTrue(info.isBrokenOrg());
		assertEquals("P2", info.getOldOrgId());
		assertEquals("ACME", info.getOrganizationName());
		assertEquals(AS2TradingPartnerInfo.COLLECTION_TYPE_DP, info.getCollectionType());
	}

	/** The table as createTable makes it holds every column that saving a relationship writes. */
	@Test
	void createTableMakesTheColumnsThatSavingWrites() throws Exception {
		try (Statement st = keep.createStatement()) {
			st.execute("DROP TABLE AS2_TRADEPART_INFO");
		}
		AS2TradingPartnerInfo.createTable();
		AS2TradingPartnerInfo info = new AS2TradingPartnerInfo();
		info.setPartnerProfileID("P9");
		info.setOrganizationProfileID("P1");
		info.save();
		info.setMaxRetries("3");
		info.save();
		assertEquals(Arrays.asList("P1|3"), column("SELECT ORG_PROFILE_ID || '|' || MAX_RETRIES FROM AS2_TRADEPART_INFO WHERE PARTNER_PROFILE_ID = 'P9'"));
	}
}
