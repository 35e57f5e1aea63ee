package com.obbenor.fg.xapi.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.exception.FileGatewayLinkedMailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Routing channels made from templates: partner mailboxes in the mailbox repository and the FG
 * channel rows, on a PostgreSQL database holding the shipped mailbox, user and File Gateway schemas.
 */
class TemplatedProvisionerTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/sci_user.sql", "/sql/fg_routing.sql");
    private static Connection keep;

    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=fgPool\n" + db.pool("fgPool") + "fgPool.maxConn=4\n").getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep = db.connect();
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE YFS_USER (USER_KEY VARCHAR(24), LOGINID CHAR(40), ORGANIZATION_KEY VARCHAR(24))");
        st.execute("INSERT INTO YFS_USER VALUES ('1', 'acme1', 'P1'), ('2', 'beta1', 'C1')");
        st.execute("INSERT INTO YFS_ORGANIZATION VALUES ('P1', 'ACME', 'Acme Corp'), ('C1', 'BETA', 'Beta Ltd'),"
                + " ('X1', 'OTHER', 'Other'), ('P2', 'LNK', 'Linked Inc')");
        st.execute("INSERT INTO FG_PARTGRP_MEMBER VALUES ('PRODUCERS', 'P1'), ('PRODUCERS', 'P2'), ('CONSUMERS', 'C1')");
        st.execute("INSERT INTO FG_ROUTCHAN_TMPL VALUES ('T1', 'Orders', 'STATIC', '/${ProducerCode}/Outbox/${Region}', 'PRODUCERS', 'CONSUMERS'),"
                + " ('T2', 'Broadcast', 'DYNAMIC', '/${ProducerCode}/Broadcast', 'PRODUCERS', NULL)");
        st.execute("INSERT INTO FG_DELIVCHAN_TMPL VALUES ('D1', 'T1', '/${ConsumerCode}/Inbox/${ProducerCode}'),"
                + " ('D2', 'T2', '/${ConsumerCode}/From_${ProducerCode}'), ('D3', 'T1', '/${ConsumerCode}/${FileName}')");
        st.execute("INSERT INTO FG_PROVFACT_TMPL VALUES ('F1', 'T1', 'Region')");
        st.execute("INSERT INTO MBX_MAILBOX (MAILBOX_ID, PARENT_ID, PATH, PATH_UP, MAILBOX_TYPE, LINKED_TO) VALUES (99, 1, '/LNK', '/LNK', 'L', '/Shared')");
    }

    @AfterAll
    static void clear() throws Exception {
        keep.close();
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    private static YCPContext context() throws Exception {
        return new YCPContext(db.connect(), "admin", "FG", 0);
    }

    private static YFCDocument create(String template, String producer, String consumer, String facts) throws Exception {
        String xml = "<FgRoutingChannel RoutingChannelTemplateKey='" + template + "' ProducerOrganizationKey='" + producer
                + "' ConsumerOrganizationKey='" + consumer + "'>" + facts + "</FgRoutingChannel>";
        YCPContext ctx = context();
        try {
            return TemplatedProvisioner.createTemplatedRoutingChannel(ctx, YFCDocument.getDocumentFor(xml).getDocument());
        } finally {
            ctx.close();
        }
    }

    private static List<String> column(String sql) throws Exception {
        List<String> values = new ArrayList<String>();
        try (ResultSet rs = keep.createStatement().executeQuery(sql)) {
            while (rs.next())
                values.add(rs.getString(1));
        }
        return values;
    }

    @Test
    void makesTheChannelWithThePartnersMailboxesFromTheTemplate() throws Exception {
        Element rc = create("T1", "P1", "C1", "<ProvisioningFact ProvisioningFactTemplateKey='F1' FactValue='EU 01'/>")
                .getDocument().getDocumentElement();

        assertEquals("FgRoutingChannel", rc.getTagName());
        assertEquals("/ACME/Outbox/EU 01", rc.getAttribute("MailboxName"));
        assertEquals("C1", rc.getAttribute("ConsumerOrganizationKey"));
        Element dc = (Element) rc.getElementsByTagName("FgDeliveryChannel").item(0);
        assertEquals("/BETA/Inbox/ACME", dc.getAttribute("MailboxName"));
        assertEquals(rc.getAttribute("RoutingChannelKey"), dc.getAttribute("RoutingChannelKey"));
        // a fact known only at run time leaves the delivery channel without a mailbox for now
        Element later = (Element) rc.getElementsByTagName("FgDeliveryChannel").item(1);
        assertEquals("D3", later.getAttribute("DeliveryChannelTemplateKey"));
        assertFalse(later.hasAttribute("MailboxName"));

        assertEquals(List.of("/ACME", "/ACME/Outbox", "/ACME/Outbox/EU 01", "/BETA", "/BETA/Inbox", "/BETA/Inbox/ACME"),
                column("SELECT PATH FROM MBX_MAILBOX WHERE PATH LIKE '/ACME/O%' OR PATH LIKE '/BETA%' OR PATH = '/ACME' ORDER BY PATH"));
        assertEquals(List.of("/ACME/Outbox/EU 01"), column("SELECT MBX.PATH FROM MBX_MATCH_MBX MM, MBX_MAILBOX MBX"
                + " WHERE MM.MAILBOX_ID = MBX.MAILBOX_ID AND MM.RULE_ID = 'FileGatewayRoutingRule' AND MBX.PATH LIKE '/ACME/O%'"));
        assertEquals(List.of("T1 P1 C1 /ACME/Outbox/EU 01"), column("SELECT ROUTING_CHANNEL_TEMPLATE_KEY || ' ' || PRODUCER_ORGANIZATION_KEY"
                + " || ' ' || CONSUMER_ORGANIZATION_KEY || ' ' || MAILBOX_NAME FROM FG_ROUTCHAN WHERE ROUTING_CHANNEL_TEMPLATE_KEY = 'T1'"));
        assertEquals(List.of("D1 /BETA/Inbox/ACME", "D3 -"), column("SELECT DELIVERY_CHANNEL_TEMPLATE_KEY || ' ' || COALESCE(MAILBOX_NAME, '-')"
                + " FROM FG_DELIVCHAN WHERE ROUTING_CHANNEL_KEY = '" + rc.getAttribute("RoutingChannelKey") + "' ORDER BY 1"));
        assertEquals(List.of("F1 EU 01"), column("SELECT PROVISIONING_FACT_TEMPLATE_KEY || ' ' || FACT_VALUE FROM FG_PROVFACT"));

        assertTrue(MailboxImplFactory.getPermissionManager().haveMailboxPermission("/ACME/Outbox/EU 01", "acme1", 1));
        assertTrue(MailboxImplFactory.getPermissionManager().haveMailboxPermission("/BETA/Inbox/ACME", "beta1", 1));
        assertFalse(MailboxImplFactory.getPermissionManager().haveMailboxPermission("/ACME/Outbox/EU 01", "beta1", 1));

        // the same scenario again is a duplicate, refused in the host's form before any mailbox is made
        YFCException duplicate = assertThrows(YFCException.class, () -> create("T1", "P1", "C1",
                "<ProvisioningFact ProvisioningFactTemplateKey='F1' FactValue='US'/>"));
        assertTrue(duplicate.getMessage().startsWith("DUPLICATE_ROUTING_CHANNEL"), duplicate.getMessage());
        assertEquals(List.of(), column("SELECT PATH FROM MBX_MAILBOX WHERE PATH LIKE '%US'"));
    }

    @Test
    void aDynamicChannelHasNoConsumerAndNoDeliveryMailboxYet() throws Exception {
        Element rc = create("T2", "P1", "", "").getDocument().getDocumentElement();

        assertEquals("/ACME/Broadcast", rc.getAttribute("MailboxName"));
        assertFalse(rc.hasAttribute("ConsumerOrganizationKey"));
        Element dc = (Element) rc.getElementsByTagName("FgDeliveryChannel").item(0);
        assertEquals("D2", dc.getAttribute("DeliveryChannelTemplateKey"));
        assertFalse(dc.hasAttribute("MailboxName"));
        assertEquals(List.of(), column("SELECT PATH FROM MBX_MAILBOX WHERE PATH LIKE '%From_%'"));
    }

    private static ErrorCode refused(String template, String producer, String consumer, String facts) {
        return assertThrows(FileGatewayException.class, () -> create(template, producer, consumer, facts)).getError().getCode();
    }

    @Test
    void refusesUnknownOrUnfitScenariosBeforeMakingAnything() throws Exception {
        String fact = "<ProvisioningFact ProvisioningFactTemplateKey='F1' FactValue='Asia'/>";
        List<String> channels = column("SELECT ROUTING_CHANNEL_KEY FROM FG_ROUTCHAN");
        List<String> mailboxes = column("SELECT PATH FROM MBX_MAILBOX");

        assertEquals(ErrorCode.ROUTING_CHANNEL_TEMPLATE_NOT_FOUND, refused("T9", "P1", "C1", fact));
        assertEquals(ErrorCode.PRODUCER_RECORD_NOT_FOUND, refused("T1", "P9", "C1", fact));
        assertEquals(ErrorCode.CONSUMER_RECORD_NOT_FOUND, refused("T1", "P1", "C9", fact));
        assertEquals(ErrorCode.TEMPLATE_PARTICIPATION_NOT_PERMITTED, refused("T1", "X1", "C1", fact));
        assertEquals(ErrorCode.TEMPLATE_PARTICIPATION_NOT_PERMITTED, refused("T1", "P1", "X1", fact));
        assertEquals(ErrorCode.ERROR_INVOKING_XAPI, refused("T1", "P1", "C1", ""));
        assertEquals(ErrorCode.ERROR_INVOKING_XAPI, refused("T1", "P1", "C1", "<ProvisioningFact ProvisioningFactTemplateKey='F2' FactValue='Asia'/>"));
        assertEquals(ErrorCode.ILLEGAL_PROVISIONING_FACT_VALUE, refused("T1", "P1", "C1", "<ProvisioningFact ProvisioningFactTemplateKey='F1' FactValue=' Asia'/>"));
        assertEquals(ErrorCode.MAILBOX_PATH_TOO_LONG, refused("T1", "P1", "C1",
                "<ProvisioningFact ProvisioningFactTemplateKey='F1' FactValue='" + "x".repeat(230) + "'/>"));
        assertEquals(channels, column("SELECT ROUTING_CHANNEL_KEY FROM FG_ROUTCHAN"));
        assertEquals(mailboxes, column("SELECT PATH FROM MBX_MAILBOX"));

        // a partner path through a linked mailbox is refused with the linked-mailbox failure itself
        assertThrows(FileGatewayLinkedMailboxException.class, () -> create("T1", "P2", "C1", fact));
    }

    @Test
    void listsThePartnersAndTemplatesCompatibleWithAScenario() throws Exception {
        YCPContext ctx = context();
        String producers = TemplatedProvisioner.getCompatibleTemplatePartners(ctx,
                YFCDocument.getDocumentFor("<TemplateParticipationScenario ProducerOrganizationKey='P1'/>").getDocument()).toString();
        assertTrue(producers.contains("<ProducerOrganization OrganizationCode=\"ACME\""), producers);
        assertFalse(producers.contains("OrganizationCode=\"LNK\""), producers);
        assertTrue(producers.contains("<ConsumerOrganization OrganizationCode=\"BETA\""), producers);
        assertTrue(producers.indexOf("TemplateName=\"Broadcast\"") < producers.indexOf("TemplateName=\"Orders\""), producers);

        // a consumer takes part in static templates only; the output template asks for the templates alone
        ctx.setApiTemplate("getFgCompatibleTemplatePartners",
                YFCDocument.getDocumentFor("<TemplateParticipationScenario><RoutingChannelTemplate/></TemplateParticipationScenario>").getDocument());
        String templates = TemplatedProvisioner.getCompatibleTemplatePartners(ctx,
                YFCDocument.getDocumentFor("<TemplateParticipationScenario ConsumerOrganizationKey='C1'/>").getDocument()).toString();
        assertTrue(templates.contains("TemplateName=\"Orders\""), templates);
        assertFalse(templates.contains("Broadcast") || templates.contains("Organization "), templates);
        ctx.close();
    }
}
