package com.obbenor.woodstock.services.oftp.partner.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.sun.net.httpserver.HttpServer;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.security.SecurityException;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

/**
 * OFTP partner profiles on a PostgreSQL database holding the shipped schema: a physical partner
 * contract stored with its partners and their certificates, read back, and its partners' keys and
 * certificates chosen for secure authentication from the node's certificate stores (PKCS12 files).
 */
public class PPPhysicalPartnerContractTest {

    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static final long DAY = 24L * 3600 * 1000;
    private static Path dir;
    private static IAudit audit;
    private static final KeyStore system = store(), trusted = store();
    private static final StringBuilder kcapi = new StringBuilder();

    private static KeyStore store() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            return ks;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeAll
    static void profiles(@TempDir Path tmp) throws Exception {
        database(tmp, db);
    }

    /** The partner schemas loaded into the caller's database, named in the settings of the directory. */
    public static void database(Path tmp, PgDatabase db) throws Exception {
        dir = tmp;
        db.load("/sql/oftp_partner.sql", "/sql/oftp_certificate_mapping.sql");
        Files.write(dir.resolve("woodstock.properties"), "dbPool=oftp\n".getBytes());
        Files.write(dir.resolve("jdbcService.properties"), db.pool("oftp").getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
    }

    @AfterAll
    public static void clear() throws Exception {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        Manager.getPropertiesFromDisk("kcapi", true);
    }

    /** A self-signed RSA certificate valid from start to end (days from now), with its key. */
    private static Object[] certificate(String subject, long serial, int start, int end) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Principal name = new X500Principal(subject);
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(serial), new Date(now + start * DAY), new Date(now + end * DAY), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        return new Object[] { cert, keys };
    }

    /** Adds a system key (and its certificate as a trusted one) to the node's stores; status 1 is revoked. */
    private static X509Certificate addKey(String alias, String subject, long serial, int start, int end, int status)
            throws Exception {
        Object[] ck = certificate(subject, serial, start, end);
        X509Certificate cert = (X509Certificate) ck[0];
        system.setKeyEntry(alias, ((KeyPair) ck[1]).getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
        trusted.setCertificateEntry(alias, cert);
        kcapi.append("kcapi.system.").append(alias).append(".status=").append(status).append('\n');
        kcapi.append("kcapi.trusted.").append(alias).append(".status=").append(status).append('\n');
        writeStores();
        return cert;
    }

    private static void writeStores() throws Exception {
        for (String kind : new String[] { "system", "trusted" }) {
            try (FileOutputStream out = new FileOutputStream(dir.resolve(kind + ".p12").toFile())) {
                (kind.equals("system") ? system : trusted).store(out, "secret".toCharArray());
            }
        }
        Files.write(dir.resolve("kcapi.properties"), ("kcapi.system.file=" + dir.resolve("system.p12").toString().replace("\\", "/")
                + "\nkcapi.system.password=secret\nkcapi.trusted.file=" + dir.resolve("trusted.p12").toString().replace("\\", "/")
                + "\nkcapi.trusted.password=secret\n" + kcapi).getBytes());
        Manager.getPropertiesFromDisk("kcapi", true);
    }

    private static PrivateKeyInfo key(String alias) {
        return PrivateKeyInfo.getInstanceByName(null, alias);
    }

    /** Stores a partner with its authentication key and certificates. */
    private static void storePartner(String name, String keyAlias, String... certAliases) throws Exception {
        PhysicalPartner pp = new PhysicalPartner(name, "IP");
        if (keyAlias != null) {
            pp.setPrivateKeyOfAuthentication(new GenericCertificate(key(keyAlias)));
        }
        Set<GenericCertificate> certs = new java.util.HashSet<GenericCertificate>();
        for (String alias : certAliases) {
            certs.add(new GenericCertificate(new TrustedCertificateInfo(alias)));
        }
        pp.setCertificatesOfAuthentication(certs);
        assertEquals(1, PPPhysicalPartner.createPPPhysicalPartner(audit, "g", pp).insert(null, 0));
    }

    private static void storeContract(String name, String local, String remote, int mode) throws Exception {
        PhysicalPartnerContract ppc = new PhysicalPartnerContract(name, audit, "g");
        ppc.setLocalPhysicalPartnerName(local);
        ppc.setRemotePhysicalPartnerName(remote);
        ppc.setDescription("to " + remote);
        ppc.setGroupNameList("north,south");
        ppc.setCipherSuite("1");
        ppc.setSecureAuthentication("Yes");
        PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false).insert(null, mode);
    }

    @Test
    void contractStoredWithItsPartnersAuthenticatesThroughThem() throws Exception {
        // The node talks to itself: the remote partner's authentication certificate is the local key's.
        addKey("loop", "CN=LOOP,O=Obb", 11, -1, 365, 0);
        storePartner("LOCALPP", "loop");
        storePartner("REMOTEPP", null, "loop");
        storeContract("PPC1", "LOCALPP", "REMOTEPP", 0);

        PhysicalPartnerContract ppc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC1", true);
        assertEquals("to REMOTEPP", ppc.getDescription());
        // Stored with no send/receive capability given, it reads back as both.
        assertEquals("B", ppc.getSendReceiveCapabilities());
        assertArrayEquals(new String[] { "north", "south" }, ppc.getPPCGroup());
        assertEquals("LOCALPP", ppc.getLocalPPInstance().getPhysicalPartnerName());
        assertEquals(BigInteger.valueOf(11), ppc.getLocalPPInstance().getPrivateKeyOfAuthentication().getSerial());
        assertEquals(1, ppc.getRemotePPInstance().getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES).size());
        assertEquals("PPC1", PPPhysicalPartnerContract.getPhysicalPartnerContractByLocalAndRemotePPName(audit, "g", "LOCALPP", "REMOTEPP"));
        assertEquals(Collections.singleton("PPC1"), PPPhysicalPartnerContract.getPhysicalPartnerContractByPPName(audit, "g", "REMOTEPP"));
        assertEquals(1, PPPhysicalPartnerContract.getPhysicalPartnerContractsByPattern(audit, "g", 1, "pc", true).size());

        byte[] challenge = "twenty bytes of chal".getBytes();
        byte[] envelope = Security.encodeCMSEnvelopeData(audit, "g", ppc, challenge, 1);
        assertArrayEquals(challenge, Security.decodeCMSEnvelopeData(audit, "g", ppc, envelope));

        PPPhysicalPartnerContract changed = PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false);
        changed.setDescription("changed");
        assertEquals(1, changed.update(null));
        assertEquals("changed", PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC1", false).getDescription());

        assertEquals(1, PPPhysicalPartnerContract.deletePhysicalPartnerContractByNameInclRef(audit, "g", null, "PPC1"));
        assertNull(PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC1", true));
        assertNull(PPPhysicalPartner.getPhysicalPartnerByName(audit, "g", "LOCALPP", Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES));
        assertFalse(PPCertificate.getCertificatesByNameAndToken(audit, "g", "REMOTEPP", "AUC", "PhysicalPartner").getCertRead());
    }

    @Test
    void insertModesCreateAddAndReplace() throws Exception {
        storePartner("MODEL", null);
        storePartner("MODER", null);
        storeContract("PPCMODE", "MODEL", "MODER", 0);
        assertThrows(DataAccessException.class, () -> storeContract("PPCMODE", "MODEL", "MODER", 0));

        PhysicalPartnerContract ppc = new PhysicalPartnerContract("PPCMODE", audit, "g");
        ppc.setLocalPhysicalPartnerName("MODEL");
        ppc.setRemotePhysicalPartnerName("MODER");
        ppc.setDescription("replaced");
        PPPhysicalPartnerContract obj = PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false);
        assertEquals(0, obj.insert(null, 1));
        assertEquals("to MODER", PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPCMODE", false).getDescription());
        assertEquals(1, obj.insert(null, 2));
        PhysicalPartnerContract read = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPCMODE", false);
        assertEquals("replaced", read.getDescription());
        assertNull(read.getPPCGroup());

        ppc.setLocalPhysicalPartnerName("NOSUCHPP");
        assertNull(PPPhysicalPartnerContract.createPPPhysicalPartnerContract(audit, "g", ppc, false));
    }

    @Test
    void revokedAndExpiredKeysAndCertificatesAreRefused() throws Exception {
        // Three keys of one subject: the valid one is chosen, the revoked one never, the expired
        // one only when no valid one is there (and then it is not currently valid).
        addKey("oldrevoked", "CN=MULTI,O=Obb", 21, -10, 100, 1);
        addKey("valid", "CN=MULTI,O=Obb", 22, -10, 200, 0);
        addKey("expired", "CN=MULTI,O=Obb", 23, -10, -1, 0);
        PPCertificate.insertCertificate(audit, "g", null, "MULTIPP", "AUC", "P", 1, "CN=MULTI,O=Obb", "CN=MULTI,O=Obb", null, null);
        GenericCertificate chosen = PPCertificate.getCertificatesByNameAndToken(audit, "g", "MULTIPP", "AUC", "PhysicalPartner")
                .readPrivateKey(true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
        assertEquals(BigInteger.valueOf(22), chosen.getPrivateKeyInfo().getCertIssuerSerial());
        assertTrue(chosen.isCurrentlyValid());

        // A partner whose only key is revoked has none to authenticate with.
        addKey("revoked", "CN=REVOKED,O=Obb", 31, -1, 365, 1);
        storePartner("REVOKEDPP", "revoked");
        addKey("gone", "CN=GONE,O=Obb", 32, -1, 365, 0);
        storePartner("PEERPP", null, "revoked", "gone");
        trusted.deleteEntry("gone");
        writeStores();
        storeContract("PPCREV", "REVOKEDPP", "PEERPP", 0);
        PhysicalPartnerContract ppc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPCREV", true);
        assertNull(ppc.getLocalPPInstance().getPrivateKeyOfAuthentication());
        assertThrows(SecurityException.class, () -> Security.decodeCMSEnvelopeData(audit, "g", ppc, new byte[] { 48, 0 }));
        // The certificate that left the store is dropped, the revoked one is kept but not valid now.
        Set<GenericCertificate> certs = ppc.getRemotePPInstance().getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
        assertEquals(1, certs.size());
        assertFalse(certs.iterator().next().isCurrentlyValid());
    }

    @Test
    void expiredAuthenticationCertificateIsReplacedByItsSuccessorOrRefused() throws Exception {
        addKey("oldroll", "CN=ROLL,O=Obb", 41, -30, -1, 0);
        addKey("newroll", "CN=ROLL,O=Obb", 42, -1, 365, 0);
        storePartner("ROLLLOCAL", "newroll");
        storePartner("ROLLREMOTE", null, "oldroll");
        storeContract("PPCROLL", "ROLLLOCAL", "ROLLREMOTE", 0);
        byte[] challenge = "twenty bytes of chal".getBytes();

        // Without a successor in the certificate mapping the expired certificate is refused.
        PhysicalPartnerContract ppc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPCROLL", true);
        assertThrows(SecurityException.class, () -> Security.encodeCMSEnvelopeData(audit, "g", ppc, challenge, 1));

        Connection keep = db.connect();
        keep.createStatement().execute("INSERT INTO CERTIFICATE_MAPPING (OBJECT_ID, CERT_ID, NEXT_CERT_ID, CERT_STATUS) VALUES"
                + " ('oldroll', 'oldroll', 'm2', 'RECEIVED'), ('m2', 'newroll', NULL, 'RECEIVED')");
        byte[] envelope = Security.encodeCMSEnvelopeData(audit, "g", ppc, challenge, 1);
        assertArrayEquals(challenge, Security.decodeCMSEnvelopeData(audit, "g", ppc, envelope));
        // The successor is now the remote partner's authentication certificate, the old one is marked expired.
        Set<GenericCertificate> certs = PPPhysicalPartner.getPhysicalPartnerByName(audit, "g", "ROLLREMOTE",
                Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES).getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
        assertEquals("newroll", certs.iterator().next().getUniqueID());
        java.sql.ResultSet rs = keep.createStatement().executeQuery("SELECT CERT_STATUS FROM CERTIFICATE_MAPPING WHERE OBJECT_ID = 'oldroll'");
        assertTrue(rs.next());
        assertEquals("EXPIRED", rs.getString(1));
        keep.close();
    }

    /** A CRL of the CA's name signed with the key, listing the serial as revoked when it is not 0. */
    private static byte[] crl(X509Certificate ca, PrivateKey key, long revoked) throws Exception {
        JcaX509v2CRLBuilder crl = new JcaX509v2CRLBuilder(ca, new Date());
        if (revoked != 0) {
            crl.addCRLEntry(BigInteger.valueOf(revoked), new Date(), 0);
        }
        return crl.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)).getEncoded();
    }

    @Test
    void crlCountsOnlyWhenSignedByTheIssuerInTheCAStore() throws Exception {
        Object[] ca = certificate("CN=CRLCA,O=Obb", 51, -1, 365);
        X509Certificate caCert = (X509Certificate) ca[0];
        PrivateKey caKey = ((KeyPair) ca[1]).getPrivate();
        KeyStore cas = store();
        cas.setCertificateEntry("crlca", caCert);
        try (FileOutputStream out = new FileOutputStream(dir.resolve("ca.p12").toFile())) {
            cas.store(out, "secret".toCharArray());
        }
        kcapi.append("kcapi.ca.file=").append(dir.resolve("ca.p12").toString().replace("\\", "/")).append("\nkcapi.ca.password=secret\n");
        writeStores();
        byte[][] served = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crl", ex -> {
            ex.sendResponseHeaders(200, served[0].length);
            ex.getResponseBody().write(served[0]);
            ex.close();
        });
        server.start();
        try {
            // a certificate of the CA naming the CRL on the server
            JcaX509v3CertificateBuilder leaf = new JcaX509v3CertificateBuilder(caCert, BigInteger.valueOf(52), new Date(),
                    new Date(System.currentTimeMillis() + DAY), new X500Principal("CN=CRLLEAF,O=Obb"), caCert.getPublicKey());
            leaf.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
                    new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier,
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/crl"))), null, null) }));
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(leaf.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey)));
            served[0] = crl(caCert, caKey, 52);
            assertTrue(KeyManager.getInstance().isCertificateRevoked(audit, "g", cert));
            // a CRL of the CA's name that lists nothing, signed with another key
            served[0] = crl(caCert, ((KeyPair) certificate("CN=CRLCA,O=Obb", 53, -1, 365)[1]).getPrivate(), 0);
            assertThrows(DataAccessException.class, () -> KeyManager.getInstance().isCertificateRevoked(audit, "g", cert));
        } finally {
            server.stop(0);
        }
    }
}
