package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Date;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.OftpProperties;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.queuehandler.OdetteFTPQueueHandlerImplTest;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.testsupport.PgDatabase;

/**
 * The EERP a session queues for a file it received, on the partner profile of the queue service
 * test: over OFTP 2.0 with a signed EERP requested, the EERP row holds the file's hash and the
 * signature made with the EERP signing key; a signed EERP cannot be made below OFTP 2.0.
 */
public class AbstractPersistenceHandlerTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static IAudit audit;

    @BeforeAll
    public static void profile(@TempDir Path dir) throws Exception {
        OdetteFTPQueueHandlerImplTest.database(dir, db);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
    }

    @AfterAll
    public static void clear() throws Exception {
        OdetteFTPQueueHandlerImplTest.clear();
    }

    private static Session session(int revision, LogicalPartnerContract lpc) throws Exception {
        Session session = new Session("S1", "g", audit);
        session.getOftpRegister().setOftpRevision(revision);
        session.setPhysicalPartnersAndContract(PartnerParameter.getPhysicalPartnerContractByName(audit, "g", "PPC1"));
        session.getTransferRegister().setLogicalPartnerContract(lpc);
        return session;
    }

    @Test
    void signedEerpIsQueuedWithHashAndSignature() throws Exception {
        LogicalPartnerContract lpc = PartnerParameter.getLogicalPartnerContractByName(audit, "g", "LPC_OUT");
        byte[] hash = new byte[20];
        hash[0] = 7;
        Date sent = new Date(System.currentTimeMillis() / 1000 * 1000);
        FileDescriptionv2 file = new FileDescriptionv2("INVOICES", 'U', sent, 12, "LP_PARTNER", "LP_US", 0, 3, 0, null, -1, -1,
                null, 3, "3", "2", "1", "1", null, true, hash, null);
        AbstractPersistenceHandler handler = new AbstractPersistenceHandler(audit, new OftpProperties()) {
            public boolean certificateProcessing(com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription description,
                    IAudit auditLogger, String groupId, Session session, int result,
                    com.obbenor.woodstock.workflow.InitialWorkFlowContext iwfc) {
                return false;
            }
        };

        assertTrue(handler.generateEERP_ifNecessary(session(3, lpc), file, 0));
        // the EERP goes back from the file's destination to its originator
        long eventID = OFTPObjectTableProxy.getEventIDByOFTPOBject(audit, "g", "INVOICES", "LP_US", "LP_PARTNER", "EERP_V2",
                sent, 12, "PPC1");
        OFTPObjectv2 eerp = OFTPObjectTableProxy.getEntryByEventIDOFTPv2(audit, "g", eventID);
        assertEquals("SCHEDULED", eerp.getStatus().stringValue());
        assertArrayEquals(hash, eerp.getXerphsh());
        assertTrue(new CMSSignedData(eerp.getXerpsig()).getSignerInfos().size() == 1);

        // an error in the processing so far: no EERP
        assertFalse(handler.generateEERP_ifNecessary(session(3, lpc), file, 5));
        // a signed EERP over OFTP 1.4
        assertThrows(DataAccessException.class, () -> handler.generateEERP_ifNecessary(session(2, lpc), file, 0));
    }
}
