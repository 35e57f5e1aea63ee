package com.obbenor.woodstock.ui.servlet.oftp;

import static com.obbenor.woodstock.ui.servlet.pserver.PServerAdminTest.post;
import static com.obbenor.woodstock.ui.servlet.pserver.PServerAdminTest.request;
import static com.obbenor.woodstock.ui.servlet.pserver.PServerAdminTest.session;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContractTest;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.OdetteFtpPhysicalPartnerContractEditorBean;
import com.obbenor.woodstock.ui.jspbean.OdetteFtpPhysicalPartnerContractListBean;
import com.obbenor.woodstock.ui.servlet.GetOdetteFtpPhysicalPartnerContract;
import com.obbenor.woodstock.ui.servlet.OdetteFtpPhysicalPartnerContractWizard;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The admin wizard of OFTP physical partner contracts on a PostgreSQL partner database, and the list page of them. */
class OdetteFtpPhysicalPartnerContractWizardTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static final String PAGE = "/jsp/odette/OdetteFtpPhysicalPartnerContractWizard.jsp";
    private static IAudit audit;

    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        PPPhysicalPartnerContractTest.database(dir, db);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
        for (String[] pp : new String[][] { { "LOCALPP", "IP" }, { "REMOTEPP", "IP" }, { "OTHERPP", "IP" }, { "ISDNPP", "ISDN" } })
            assertEquals(1, PPPhysicalPartner.createPPPhysicalPartner(audit, "g", new PhysicalPartner(pp[0], pp[1])).insert(null, 0));
    }

    @AfterAll
    static void clear() throws Exception {
        PPPhysicalPartnerContractTest.clear();
    }

    /** A new contract wizard in the session, as the list page's "new" link opens it. */
    private static Wizard open(HttpSession session) throws Exception {
        assertEquals(PAGE, post(new GetOdetteFtpPhysicalPartnerContract(), session));
        return (Wizard) session.getAttribute("wizard");
    }

    private static String render(Wizard wiz) {
        OdetteFtpPhysicalPartnerContractEditorBean bean = new OdetteFtpPhysicalPartnerContractEditorBean();
        bean.init(wiz, wiz.getStep(), "1", new LangBean());
        return bean.getInputs();
    }

    private static String details1(HttpSession session, String name, String local, String remote) throws Exception {
        return post(new OdetteFtpPhysicalPartnerContractWizard(), session, "activity", "1", "PPCProfileName", name, "Description", "to " + remote,
                "LocalPhysicalPartner", local, "RemotePhysicalPartner", remote, "OdetteFTPAPILevel", "5", "SecureAuthentication_checkbox", "1",
                "PPCCipherSuite", "2", "CreditWindowSize", "9", "DuplicateFileChecking", "1", "DuplicateFilePeriod", "30");
    }

    @Test
    void aNewContractIsSteppedThroughSavedAndListed() throws Exception {
        HttpSession admin = session("admin");
        OdetteFtpPhysicalPartnerContractWizard servlet = new OdetteFtpPhysicalPartnerContractWizard();
        Wizard wiz = open(admin);
        String first = render(wiz);
        assertTrue(first.contains("name='PPCProfileName'") && first.contains("<option value='REMOTEPP'>REMOTEPP</option>"), first);

        assertEquals(PAGE, details1(admin, "PPC7", "LOCALPP", "REMOTEPP"));
        assertEquals("PHYSICAL_PARTNER_CONTRACT_DETAILS2", wiz.getStep().pageType);
        assertTrue(render(wiz).contains("name='ExchangeBufferSize' value='128'"));
        post(servlet, admin, "activity", "1", "ExchangeBufferSize", "4096", "LogLevel", "64", "PPCGroups", "north, south",
                "SendReceiveCapabilities", "S", "InitiatorBusinessProcess", "", "MultipleLoginSessions", "2");
        assertEquals("CONFIRM", wiz.getStep().pageType);
        String confirm = render(wiz);
        assertTrue(confirm.contains(">PPC7<") && confirm.contains("AES_256_CBC") && confirm.contains(">Debug<"), confirm);

        assertEquals(PAGE, post(servlet, admin, "activity", "5"));
        wiz.commitObj().join();
        PhysicalPartnerContract saved = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC7", false);
        assertEquals("to REMOTEPP", saved.getDescription());
        assertEquals("LOCALPP", saved.getLocalPhysicalPartnerName());
        assertEquals("REMOTEPP", saved.getRemotePhysicalPartnerName());
        assertArrayEquals(new String[] { "north", "south" }, saved.getPPCGroup());
        assertEquals(4096, saved.getExchangeBufferSize());
        assertEquals(9, saved.getCreditWindowSize());
        assertEquals(64, saved.getSessionLogLevel());
        assertEquals(2, saved.getCipherSuite());
        assertTrue(saved.hasSecureAuthentication());
        assertEquals("S", saved.getSendReceiveCapabilities());

        OdetteFtpPhysicalPartnerContractListBean list = new OdetteFtpPhysicalPartnerContractListBean();
        list.init(admin, null);
        assertTrue(list.search(admin, request(Map.of("name", "PPC"), admin, new ArrayList<String>()), null));
        String table = list.getList(admin, null);
        assertTrue(table.contains(">PPC7</a>") && table.contains("to REMOTEPP") && table.contains("GetOdetteFtpPhysicalPartnerContract?action=2&keyid=PPC7"), table);
        String info = list.displayPhysicalPartnerContractInfo(admin, request(Map.of("keyid", "PPC7"), admin, new ArrayList<String>()));
        assertTrue(info.contains(">north,south<") && info.contains(">4096<") && info.contains("AES_256_CBC"), info);

        // Its edit link opens the wizard on it, checked out for the user; its delete link on the confirm page.
        assertEquals(PAGE, post(new GetOdetteFtpPhysicalPartnerContract(), admin, "action", "2", "keyid", "PPC7"));
        assertTrue(render((Wizard) admin.getAttribute("wizard")).contains(">PPC7</td>"));
        assertEquals("/jsp/odette/OdettePartnerContractProfile.jsp <img src=\"/images/error.gif\" alt=\"Error\"/>&nbsp;PPC7 is being edited by admin.",
                post(new GetOdetteFtpPhysicalPartnerContract(), session("bob"), "action", "2", "keyid", "PPC7"));
        post(new GetOdetteFtpPhysicalPartnerContract(), admin, "action", "1", "keyid", "PPC7");
        Wizard remove = (Wizard) admin.getAttribute("wizard");
        assertEquals("CONFIRM", remove.getStep().pageType);
        post(servlet, admin, "activity", "5");
        remove.commitObj().join();
        assertEquals(null, PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC7", false));
    }

    @Test
    void aContractThatCannotBeStoredStaysOnItsFirstPage() throws Exception {
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPCDUP", audit, "g");
        ppc.setLocalPhysicalPartnerName("REMOTEPP");
        ppc.setRemotePhysicalPartnerName("OTHERPP");
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false).insert(null, 0);
        HttpSession admin = session("admin");
        Wizard wiz = open(admin);
        // A partner that is not stored has no communication type to match the other's.
        assertTrue(details1(admin, "PPCNEW", "LOCALPP", "NOSUCHPP").endsWith("must exist and use the same communication type."));
        assertTrue(details1(admin, "PPCNEW", "LOCALPP", "ISDNPP").endsWith("must exist and use the same communication type."));
        assertTrue(details1(admin, "PPCNEW", "REMOTEPP", "OTHERPP").endsWith("A contract of these local and remote partners exists already: PPCDUP"));
        assertTrue(details1(admin, "PPCDUP", "LOCALPP", "OTHERPP").endsWith("A physical partner contract of this name exists already."));
        assertEquals("PHYSICAL_PARTNER_CONTRACT_DETAILS1", wiz.getStep().pageType);
        assertEquals(PAGE, details1(admin, "PPCNEW", "LOCALPP", "OTHERPP"));
        assertEquals("PHYSICAL_PARTNER_CONTRACT_DETAILS2", wiz.getStep().pageType);
    }
}
