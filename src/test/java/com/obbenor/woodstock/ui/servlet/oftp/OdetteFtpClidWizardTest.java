package com.obbenor.woodstock.ui.servlet.oftp;

import static com.obbenor.woodstock.ui.servlet.pserver.PServerAdminTest.post;
import static com.obbenor.woodstock.ui.servlet.pserver.PServerAdminTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContractTest;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.servlet.GetOdetteFtpClid;
import com.obbenor.woodstock.ui.servlet.OdetteFtpClidWizard;

import java.nio.file.Path;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The admin wizard of OFTP CLIDs, stored as certificate mapping rows that KeyManager matches certificates against. */
class OdetteFtpClidWizardTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        PPPhysicalPartnerContractTest.database(dir, db);
    }

    @AfterAll
    static void clear() throws Exception {
        PPPhysicalPartnerContractTest.clear();
    }

    @Test
    void aNewClidIsCheckedThenStored() throws Exception {
        HttpSession admin = session("admin");
        assertEquals("/jsp/odette/OdetteFtpClidWizard.jsp", post(new GetOdetteFtpClid(), admin));
        Wizard wiz = (Wizard) admin.getAttribute("wizard");
        OdetteFtpClidWizard servlet = new OdetteFtpClidWizard();
        String[] peer = { "activity", "1", "OFTPClidName", "CLID1", "certTypes", "S", "ClidSubject", "CN=PEER,O=OBB", "ClidIssuer", "CN=CA,O=OBB" };

        assertTrue(post(servlet, admin, peer).endsWith("Select Either Key Usage or Extended Key Usage for CLID Data"));
        assertTrue(post(servlet, admin, "activity", "1", "OFTPClidName", "CLID1", "certTypes", "S", "ClidSubject", "CN= PEER", "ClidIssuer", "CN=CA",
                "assignlist", "DigitalSignature").endsWith("Space present before or after &quot;=&quot; in subject Attribute"));
        assertTrue(post(servlet, admin, "activity", "1", "OFTPClidName", "CLID1", "certTypes", "I", "ClidSubject", "10.1.1.300",
                "assignlist", "DigitalSignature").endsWith("Invalid IP Address"));
        assertEquals("OFTP_CLID_DETAILS", wiz.getStep().pageType);

        String[] usages = { "assignlist", "DigitalSignature", "toList", "ClientAuth", "ImportCertificateToRepository", "TRUSTED", "AssociateClid", "" };
        String[] all = new String[peer.length + usages.length];
        System.arraycopy(peer, 0, all, 0, peer.length);
        System.arraycopy(usages, 0, all, peer.length, usages.length);
        post(servlet, admin, all);
        assertEquals("CONFIRM", wiz.getStep().pageType);
        post(servlet, admin, "activity", "5");
        wiz.commitObj().join();

        // A certificate of that subject and issuer with the digital signature and client authentication usages is now the partner's.
        KeyManager km = KeyManager.getInstance();
        var audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
        assertTrue(km.getClidDataToCompare(audit, "g", "CN=PEER,O=OBB", "CN=CA,O=OBB", null, null, 1, 4));
        assertFalse(km.getClidDataToCompare(audit, "g", "CN=OTHER,O=OBB", "CN=CA,O=OBB", null, null, 1, 4));

        // A second CLID of the name is refused.
        post(new GetOdetteFtpClid(), admin);
        assertTrue(post(servlet, admin, all).endsWith("A Clid Name exists with the same name. Choose a different name."));
    }
}
