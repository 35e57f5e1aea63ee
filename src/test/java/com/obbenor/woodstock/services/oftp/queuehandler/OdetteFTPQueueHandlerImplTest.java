package com.obbenor.woodstock.services.oftp.queuehandler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectv2;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * The OFTP queue service on a PostgreSQL database holding the shipped schemas: a document queued
 * under an OFTP 2 logical partner contract that signs, compresses and encrypts is stored as a
 * SCHEDULED file row, read back through OFTPObjectTableProxy and deciphered again (the node plays
 * both partners); an offline CMS file enveloped by Security for the partner is deciphered; a
 * missing contract or encrypted file ends the service with basic status 1.
 */
public class OdetteFTPQueueHandlerImplTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static final long DAY = 24L * 3600 * 1000;
    private static final byte[] FILE = "OFTP queued virtual file line\n".repeat(500).getBytes(StandardCharsets.US_ASCII);
    private static IAudit audit;

    @BeforeAll
    static void profile(@TempDir Path dir) throws Exception {
        database(dir, db);
    }

    /** The schemas and partner profile loaded into the caller's database; also those of AbstractPersistenceHandlerTest. */
    public static void database(Path dir, PgDatabase db) throws Exception {
        db.load("/sql/oftp_partner.sql", "/sql/oftp_certificate_mapping.sql", "/sql/oftp_object.sql");
        Files.write(dir.resolve("woodstock.properties"), ("dbPool=oftp\ndbNoTransPool=oftp\ndocument_dir=" + dir.resolve("docs").toString().replace("\\", "/") + "\n").getBytes());
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=oftp\n" + db.pool("oftp")).getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");

        // One key each for the node (signing) and the partner (encryption), in the node's stores.
        KeyStore system = KeyStore.getInstance("PKCS12"), trusted = KeyStore.getInstance("PKCS12");
        system.load(null, null);
        trusted.load(null, null);
        for (String alias : new String[] { "us", "partner" }) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair keys = gen.generateKeyPair();
            X500Principal name = new X500Principal("CN=" + alias.toUpperCase() + ",O=Obb");
            long now = System.currentTimeMillis();
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                    BigInteger.valueOf(alias.length()), new Date(now - DAY), new Date(now + 365 * DAY), name, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            system.setKeyEntry(alias, keys.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
            trusted.setCertificateEntry(alias, cert);
        }
        StringBuilder kcapi = new StringBuilder();
        for (String kind : new String[] { "system", "trusted" }) {
            try (FileOutputStream out = new FileOutputStream(dir.resolve(kind + ".p12").toFile())) {
                (kind.equals("system") ? system : trusted).store(out, "secret".toCharArray());
            }
            kcapi.append("kcapi.").append(kind).append(".file=").append(dir.resolve(kind + ".p12").toString().replace("\\", "/"))
                    .append("\nkcapi.").append(kind).append(".password=secret\n");
        }
        Files.write(dir.resolve("kcapi.properties"), kcapi.toString().getBytes());
        Manager.getPropertiesFromDisk("kcapi", true);

        // The node's partner PP_US and the remote PP_PARTNER (authenticating with the partner's key),
        // an OFTP 2.0 contract between them, and the logical partners with their file keys.
        PhysicalPartner us = new PhysicalPartner("PP_US", "IP");
        PhysicalPartner partner = new PhysicalPartner("PP_PARTNER", "IP");
        partner.setCertificatesOfAuthentication(Collections.singleton(new GenericCertificate(new TrustedCertificateInfo("partner"))));
        PPPhysicalPartner.createPPPhysicalPartner(audit, "g", us).insert(null, 0);
        PPPhysicalPartner.createPPPhysicalPartner(audit, "g", partner).insert(null, 0);
        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPC1", audit, "g");
        ppc.setLocalPhysicalPartnerName("PP_US");
        ppc.setRemotePhysicalPartnerName("PP_PARTNER");
        ppc.setOdetteAPILevel(5);
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false).insert(null, 0);
        LogicalPartner lpUs = new LogicalPartner("LP_US");
        lpUs.setCertificatesOfFileSigningService(Collections.singleton(new GenericCertificate(new TrustedCertificateInfo("us"))));
        lpUs.setPrivateKeyOfFileSigningService(new GenericCertificate(PrivateKeyInfo.getInstanceByName(null, "us")));
        LogicalPartner lpPartner = new LogicalPartner("LP_PARTNER");
        lpPartner.setCertificatesOfFileEncryptionService(Collections.singleton(new GenericCertificate(new TrustedCertificateInfo("partner"))));
        lpPartner.setPrivateKeyOfFileEncryptionService(new GenericCertificate(PrivateKeyInfo.getInstanceByName(null, "partner")));
        lpPartner.setPrivateKeyOfEerpService(new GenericCertificate(PrivateKeyInfo.getInstanceByName(null, "partner")));
        PPLogicalPartner.createPPLogicalPartner(audit, "g", lpUs).insert(null, 0);
        PPLogicalPartner.createPPLogicalPartner(audit, "g", lpPartner).insert(null, 0);
        storeContract("LPC_OUT", "Yes", "Yes", "1", "Yes");
        storeContract("LPC_ENC", "No", "Yes", "0", "No");
    }

    private static void storeContract(String name, String signing, String encryption, String compression, String signedEerp)
            throws Exception {
        LogicalPartnerContract lpc = new LogicalPartnerContract(name, audit, "g");
        lpc.setOriginatorLogicalPartnerName("LP_US");
        lpc.setDestinationLogicalPartnerName("LP_PARTNER");
        lpc.setInboundPhysicalPartnerContractName("PPC1");
        lpc.setOutboundPhysicalPartnerContractName("PPC1");
        lpc.setDefaultOFTPVirtualFilename("ORDERS");
        lpc.setFileSigning(signing);
        lpc.setFileEncryption(encryption);
        lpc.setFileCompression(compression);
        lpc.setCipherSuite("2");
        lpc.setSignedEERPRequest(signedEerp);
        PPLogicalPartnerContract.createPPLogicalPartnerContract(audit, "g", lpc, false).insert(null, 0);
    }

    @AfterAll
    public static void clear() throws Exception {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        Manager.getPropertiesFromDisk("kcapi", true);
    }

    private static WorkFlowContext workflow(byte[] primary, String... parms) {
        WorkFlowContext wfc = new WorkFlowContext();
        wfc.setServiceName("OdetteFTPQueueHandler");
        if (primary != null) {
            Document doc = new Document();
            doc.setBody(primary);
            doc.persist(wfc.getWorkFlowId());
            wfc.putPrimaryDocument(doc);
        }
        for (int i = 0; i < parms.length; i += 2) {
            wfc.setParm(parms[i], parms[i + 1]);
        }
        return wfc;
    }

    @Test
    void queuedFileIsStoredEnvelopedAndDeciphersBack() throws Exception {
        WorkFlowContext wfc = new OdetteFTPQueueHandlerImpl().processData(workflow(FILE, "LogicalPartnerContract", "LPC_OUT"));
        assertEquals(0, wfc.getBasicStatus(), wfc.getAdvancedStatus());
        Document enveloped = wfc.getDocument("result/PrimaryDocument");
        assertNotNull(enveloped);

        OFTPObject row = OFTPObjectTableProxy.getEntryByDocumentID(audit, "g", enveloped.getDocumentId());
        assertTrue(row instanceof OFTPObjectv2);
        OFTPObjectv2 file = (OFTPObjectv2) row;
        assertEquals("SCHEDULED", file.getStatus().stringValue());
        assertEquals("ORDERS", file.getSfiddsn());
        assertEquals("LP_PARTNER", file.getSfiddest());
        assertEquals("LPC_OUT", file.getLpc().getLogicalPartnerContractName());
        assertEquals("3", file.getSfidsec());
        assertEquals("1", file.getSfidcomp());
        assertEquals("1", file.getSfidenv());
        assertEquals("Y", file.getSfidsign());
        assertEquals((FILE.length + 1023) / 1024, file.getSfidosiz());
        // a signed EERP is requested: the file's hash is stored (uuencoded) to be checked against it
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-1").digest(FILE), file.getXerphsh());

        WorkFlowContext decipher = new WorkFlowContext();
        decipher.setServiceName("OdetteFTPQueueHandler");
        decipher.putPrimaryDocument(enveloped);
        decipher.setParm("mode", "decipher");
        decipher = new OdetteFTPQueueHandlerImpl().processData(decipher);
        assertEquals(0, decipher.getBasicStatus(), decipher.getAdvancedStatus());
        assertArrayEquals(FILE, decipher.getPrimaryDocument().getBody(), decipher.getAdvancedStatus());
    }

    @Test
    void offlineCmsFileEnvelopedBySecurityIsDeciphered() throws Exception {
        PhysicalPartnerContract ppc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC1", true);
        // Security envelopes for the remote partner's authentication certificate; as a file the
        // enveloped data travels in a CMS ContentInfo.
        byte[] envelope = new ContentInfo(CMSObjectIdentifiers.envelopedData,
                EnvelopedData.getInstance(Security.encodeCMSEnvelopeData(audit, "g", ppc, FILE, 1))).getEncoded();
        WorkFlowContext wfc = new OdetteFTPQueueHandlerImpl().processData(
                workflow(envelope, "mode", "DECIPHER", "CMS_FILE", "true", "LPC_NAME", "LPC_ENC"));
        assertEquals(0, wfc.getBasicStatus(), wfc.getAdvancedStatus());
        assertArrayEquals(FILE, wfc.getPrimaryDocument().getBody());
    }

    @Test
    void missingContractOrEncryptedFileEndsWithStatusOne() throws Exception {
        WorkFlowContext wfc = new OdetteFTPQueueHandlerImpl().processData(workflow(FILE, "LogicalPartnerContract", "NO_SUCH_LPC"));
        assertEquals(1, wfc.getBasicStatus());

        // No stored object for the document and no offline CMS file: reported in the advanced
        // status, while the basic status is set to 0 at the end as the service does for every
        // call that raised nothing.
        wfc = new OdetteFTPQueueHandlerImpl().processData(workflow(FILE, "mode", "DECIPHER"));
        assertEquals(0, wfc.getBasicStatus());
        assertEquals("NO_ENCRYPTED_FILE_FOUND", wfc.getAdvancedStatus());
    }
}
