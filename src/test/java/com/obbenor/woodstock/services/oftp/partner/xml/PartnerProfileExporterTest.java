package com.obbenor.woodstock.services.oftp.partner.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEReport;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.partner.ClidInfo;
import com.obbenor.woodstock.services.oftp.partner.ExportImportHelper;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerManager;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.OdetteFtpClid;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContractTest;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

/**
 * OFTP partner profiles stored on PostgreSQL (physical partners with their contract, logical
 * partners with theirs, CLIDs) exported as one PartnerProfiles XML document, and a physical partner taken
 * through the resource export and import of ExportImportHelper.
 */
class PartnerProfileExporterTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static IAudit audit;
    private static Path dir;

    @BeforeAll
    static void profiles(@TempDir Path tmp) throws Exception {
        dir = tmp;
        PPPhysicalPartnerContractTest.database(tmp, db);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
        PartnerManager.init(audit, "g");

        storePartner("LOCALPP", "O0013LOCAL", "ExtractableCount", "3");
        storePartner("REMOTEPP", "O0013REMOTE", null, null);
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPC1", audit, "g");
        ppc.setLocalPhysicalPartnerName("LOCALPP");
        ppc.setRemotePhysicalPartnerName("REMOTEPP");
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false).insert(null, 0);

        for (String name : new String[] { "ORIG", "DEST" }) {
            LogicalPartner lp = new LogicalPartner(name, audit, "g");
            lp.setOdetteName("O0013" + name);
            lp.setGenerateAlerts("Yes");
            assertEquals(1, PPLogicalPartner.createPPLogicalPartner(audit, "g", lp).insert(null, 0));
        }
        LogicalPartnerContract lpc = new LogicalPartnerContract("LPC1", audit, "g");
        lpc.setOriginatorLogicalPartnerName("ORIG");
        lpc.setDestinationLogicalPartnerName("DEST");
        lpc.setInboundPhysicalPartnerContractName("PPC1");
        lpc.setOutboundPhysicalPartnerContractName("PPC1");
        lpc.setFileFormat("F");
        lpc.setRecordLength("80");
        lpc.setRecordDelimiter("13,10");
        lpc.setEERPSignatureCheck("Strict");
        assertEquals(1, PPLogicalPartnerContract.createPPLogicalPartnerContract(audit, "g", lpc, true).insert(null, 1));

        storeClid("CLID1", "NONE", null);
        storeClid("CLID2", "REVOKED", "CLID1");
    }

    @AfterAll
    static void clear() throws Exception {
        PPPhysicalPartnerContractTest.clear();
    }

    private static void storePartner(String name, String userId, String extractType, String extractValue) throws Exception {
        PhysicalIPPartnerParameter pp = new PhysicalIPPartnerParameter(name, audit, "g");
        pp.setHostname("127.0.0.1");
        pp.setIPPort("3305");
        pp.setIPFilter("10.1.2.3/16, 127.0.0.1");
        pp.setSSL("SSL_NONE");
        pp.setOFTPUserId(userId);
        pp.setOFTPUserPassword("c3RvcmVkIGZvcm0=");
        pp.setSessionRetryIntervals("60,120");
        if (extractType != null) {
            pp.setExtractabilityType(extractType);
            pp.setExtractability(extractValue);
        }
        assertEquals(1, PPPhysicalPartner.createPPPhysicalPartner(audit, "g", pp).insert(null, 0));
    }

    private static void storeClid(String name, String status, String follows) throws Exception {
        ClidInfo clid = new ClidInfo(audit, "g", name);
        clid.setSubject("CN=" + name + ",O=Obb");
        clid.setKeyUsage("128");
        clid.setCertificateStatus(status);
        clid.setAssociatedClid(follows);
        assertEquals(1, OdetteFtpClid.createOdetteFtpClid(audit, "g", clid).insert(null, 0));
    }

    private static Element export(String file, PartnerProfileExporter exporter) throws Exception {
        exporter.perform();
        exporter.writeOutStructure();
        Document doc = new SAXBuilder().build(dir.resolve(file).toFile());
        return doc.getRootElement();
    }

    private static List<String> names(Element root, String spec, String item) {
        List<String> names = new ArrayList<String>();
        for (Object block : root.getChildren(spec)) {
            for (Object el : ((Element) block).getChildren(item)) {
                names.add(((Element) el).getAttributeValue("name"));
            }
        }
        return names;
    }

    private static Element item(Element root, String spec, String item, String name) {
        for (Object block : root.getChildren(spec)) {
            for (Object el : ((Element) block).getChildren(item)) {
                if (name.equals(((Element) el).getAttributeValue("name"))) {
                    return (Element) el;
                }
            }
        }
        return null;
    }

    @Test
    void allProfilesExportOnceWithTheirSettings() throws Exception {
        Element root = export("all.xml", new PartnerProfileExporter(dir.resolve("all.xml").toString(), true));

        assertEquals("3.0", root.getChild("GeneralParameters").getChildText("PartnerProfileVersion"));
        assertEquals(Arrays.asList("LOCALPP", "REMOTEPP"), names(root, "PhysicalPartnerSpec", "PhysicalPartner"));
        assertEquals(Arrays.asList("PPC1"), names(root, "PhysicalPartnerSpec", "PhysicalPartnerContract"));
        assertEquals(Arrays.asList("DEST", "ORIG"), names(root, "LogicalPartnerSpec", "LogicalPartner"));
        assertEquals(Arrays.asList("LPC1"), names(root, "LogicalPartnerSpec", "LogicalPartnerContract"));
        assertEquals(Arrays.asList("CLID1", "CLID2"), names(root, "CLIDInfoSpec", "CLIDInfo"));

        Element local = item(root, "PhysicalPartnerSpec", "PhysicalPartner", "LOCALPP");
        assertEquals("IP", local.getAttributeValue("type"));
        assertEquals("O0013LOCAL", local.getChildText("OFTPUserId"));
        assertEquals("c3RvcmVkIGZvcm0=", local.getChildText("OFTPUserPassword"));
        assertEquals("60,120", local.getChildText("SessionRetryIntervals"));
        assertEquals("ExtractableCount", local.getChild("Extractability").getAttributeValue("type"));
        assertEquals("3", local.getChildText("Extractability"));
        Element ip = local.getChild("TCP-IP_Parameters");
        assertEquals("127.0.0.1", ip.getChildText("Hostname"));
        assertEquals("3305", ip.getChildText("IPPort"));
        assertEquals("10.1.0.0/16, 127.0.0.1/32", ip.getChildText("IPFilter"));
        assertEquals("SSL_NONE", ip.getChildText("SSL"));
        assertNull(ip.getChild("CipherStrength"));

        Element ppc = item(root, "PhysicalPartnerSpec", "PhysicalPartnerContract", "PPC1");
        assertEquals("LOCALPP", ppc.getChildText("LocalPhysicalPartner"));
        Element lpc = item(root, "LogicalPartnerSpec", "LogicalPartnerContract", "LPC1");
        assertEquals("ORIG", lpc.getChildText("OriginatorLogicalPartner"));
        assertEquals("PPC1", lpc.getChildText("OutboundPhysicalPartnerContract"));
        assertEquals("80", lpc.getChildText("RecordLength"));
        assertEquals("13,10", lpc.getChildText("RecordDelimiter"));
        assertEquals("Strict", lpc.getChildText("EERPSignatureCheck"));
        assertEquals("O0013ORIG", item(root, "LogicalPartnerSpec", "LogicalPartner", "ORIG").getChildText("OdetteName"));
        Element clid2 = item(root, "CLIDInfoSpec", "CLIDInfo", "CLID2");
        assertEquals("CLID1", clid2.getChildText("AssociatedClid"));
        assertNull(item(root, "CLIDInfoSpec", "CLIDInfo", "CLID1").getChild("AssociatedClid"));
        assertEquals("128", clid2.getChildText("KeyUsage"));
    }

    @Test
    void aLogicalContractBringsItsReferencesAheadOfItAndRevokedClidsStayOut() throws Exception {
        Element root = export("one.xml", new PartnerProfileExporter(dir.resolve("one.xml").toString(),
                new String[] { "LogicalPartnerContract=LPC1", "CLIDInfo=CLID2", "CLIDInfo=CLID1", "NoSuchItem" }));

        // the contract's physical contract with its partners, and its logical partners, come with it
        assertEquals(Arrays.asList("LOCALPP", "REMOTEPP"), names(root, "PhysicalPartnerSpec", "PhysicalPartner"));
        assertEquals(Arrays.asList("PPC1"), names(root, "PhysicalPartnerSpec", "PhysicalPartnerContract"));
        List<String> logical = new ArrayList<String>();
        for (Object el : root.getChild("LogicalPartnerSpec").getChildren()) {
            logical.add(((Element) el).getAttributeValue("name"));
        }
        assertEquals(Arrays.asList("ORIG", "DEST", "LPC1"), logical);
        assertEquals(Arrays.asList("CLID1"), names(root, "CLIDInfoSpec", "CLIDInfo"));
    }

    @Test
    void aNewPassphraseNeedsTheStoredPasswordDecryptedWhichTheNodeCannotHere() throws Exception {
        PartnerProfileExporter exporter = new PartnerProfileExporter(dir.resolve("pass.xml").toString(),
                new String[] { "PhysicalPartner=LOCALPP" });
        exporter.setNewPassphrase("offline exchange");
        Element local = item(export("pass.xml", exporter), "PhysicalPartnerSpec", "PhysicalPartner", "LOCALPP");

        assertNull(local.getChild("OFTPUserPassword"));
        assertEquals("O0013LOCAL", local.getChildText("OFTPUserId"));
    }

    @Test
    void aPhysicalPartnerGoesThroughTheResourceExportAndImportBack() throws Exception {
        ExportImportHelper helper = new ExportImportHelper(audit, "g");
        StringWriter xml = new StringWriter();
        ExportTarget target = new ExportTarget(xml);
        assertTrue(helper.exportPhysicalPartner(target, new ArrayList<String>(Arrays.asList("LOCALPP"))));
        target.close();

        // the import framework hands over the metadata of a resource, its sub resource named as CommType
        HashMap<String, String> properties = new HashMap<String, String>();
        Element resource = new SAXBuilder().build(new StringReader(xml.toString())).getRootElement().getChild("ResourceType").getChild("Resource");
        for (Object meta : resource.getChildren("MetaData")) {
            properties.put(((Element) meta).getAttributeValue("key"), ((Element) meta).getText());
        }
        Element ip = resource.getChild("SubResource");
        properties.put("CommType", ip.getAttributeValue("name"));
        for (Object meta : ip.getChildren("MetaData")) {
            properties.put(((Element) meta).getAttributeValue("key"), ((Element) meta).getText());
        }
        properties.put("PhysicalPartner", "COPYPP");
        IEReport report = new IEReport();
        assertTrue(helper.importPhysicalPartner(false, properties, report));

        PhysicalIPPartnerParameter copy = (PhysicalIPPartnerParameter) PPPhysicalPartner.getPhysicalPartnerByName(audit, "g", "COPYPP");
        assertEquals("c3RvcmVkIGZvcm0=", copy.getEncryptedOFTPUserPassword());
        assertEquals(3305, copy.getIPPort());
        assertEquals("10.1.0.0/16", copy.getIpFilter().firstElement().getFullNetworkAddress());
        assertEquals(3, ((ExtractableCount) copy.getExtractability()).getCount());
        assertFalse(report.hasErrors());
        Connection con = JDBCService.getConnection(Manager.getProperty("dbPool"));
        PPPhysicalPartner.deletePhysicalPartnerByNameInclRef(audit, "g", con, "COPYPP", null);
        JDBCService.freeConnection(Manager.getProperty("dbPool"), con);

        properties.remove("IPPort");
        properties.put("PhysicalPartner", "NOPORTPP");
        assertFalse(helper.importPhysicalPartner(false, properties, report));
        assertTrue(report.hasErrors());
        assertNull(PPPhysicalPartner.getPhysicalPartnerByName(audit, "g", "NOPORTPP"));
    }

    @Test
    void aPhysicalContractKeepsItsCipherSuiteThroughTheResourceExportAndImport() throws Exception {
        PhysicalPartnerContract aes = new PhysicalPartnerContract("PPCAES", audit, "g");
        aes.setLocalPhysicalPartnerName("LOCALPP");
        aes.setRemotePhysicalPartnerName("REMOTEPP");
        aes.setCipherSuite(2);
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", aes, false).insert(null, 0);
        try {
            ExportImportHelper helper = new ExportImportHelper(audit, "g");
            StringWriter xml = new StringWriter();
            ExportTarget target = new ExportTarget(xml);
            assertTrue(helper.exportPhysicalPartnerContract(target, new ArrayList<String>(Arrays.asList("PPCAES")), new ArrayList<String>()));
            target.close();

            HashMap<String, String> properties = new HashMap<String, String>();
            Element resource = new SAXBuilder().build(new StringReader(xml.toString())).getRootElement().getChild("ResourceType").getChild("Resource");
            for (Object meta : resource.getChildren("MetaData")) {
                properties.put(((Element) meta).getAttributeValue("key"), ((Element) meta).getText());
            }
            properties.put("PhysicalPartnerContract", "PPCAESCOPY");
            IEReport report = new IEReport();
            assertTrue(helper.importPhysicalPartnerContract(false, properties, report));

            assertEquals(2, PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPCAESCOPY", false).getCipherSuite());
        } finally {
            PPPhysicalPartnerContract.deletePhysicalPartnerContractByName(audit, "g", null, "PPCAESCOPY");
            PPPhysicalPartnerContract.deletePhysicalPartnerContractByName(audit, "g", null, "PPCAES");
        }
    }
}
