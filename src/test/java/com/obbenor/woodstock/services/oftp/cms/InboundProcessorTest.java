package com.obbenor.woodstock.services.oftp.cms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSDeenvelopeException;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSSignatureVerificationFailure;
import com.trustpoint.pkix.pkix1explicit.Certificate;

/** An OFTP file that the partner signed, compressed and encrypted, read back by the inbound pipeline. */
class InboundProcessorTest {

    static final byte[] FILE = "OFTP2 virtual file content\n".repeat(2000).getBytes(StandardCharsets.US_ASCII);
    static final long DAY = 86_400_000L;

    static final IAudit AUDIT = new IAudit() {
        public boolean isDebug(String groupID) {
            return true;
        }

        public void log(String groupID, int level, String message) {
        }

        public void log(String groupID, int level, String message, Object[] parameters) {
        }

        public boolean isDebug() {
            return isDebug(null);
        }

        public void log(String groupID, int level, Throwable error) {}

        public void log(String groupID, int level, Throwable error, Object source, String method) {}
    };

    static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    static X509Certificate certificate(KeyPair keys, String name, long from, long to) throws Exception {
        X500Name subject = new X500Name("CN=" + name);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(name.hashCode() & 0xffff),
                new Date(from), new Date(to), subject, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    static Certificate tp(X509Certificate certificate) throws Exception {
        Certificate tp = new Certificate();
        tp.decode(certificate.getEncoded(), 2);
        return tp;
    }

    static byte[] partnerFile(KeyPair signerKeys, X509Certificate signer, X509Certificate receiver) throws Exception {
        CMSSignedDataGenerator signing = new CMSSignedDataGenerator();
        signing.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", signerKeys.getPrivate(), signer));
        signing.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
        byte[] signed = signing.generate(new CMSProcessableByteArray(FILE), true).getEncoded();
        byte[] compressed = new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(signed), new ZlibCompressor()).getEncoded();
        CMSEnvelopedDataGenerator enveloping = new CMSEnvelopedDataGenerator();
        enveloping.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(receiver));
        return enveloping.generate(new CMSProcessableByteArray(compressed),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
    }

    final long now = System.currentTimeMillis();

    @Test
    void decryptDecompressAndVerify() throws Exception {
        KeyPair partner = keys(), we = keys();
        X509Certificate partnerCert = certificate(partner, "partner", now - DAY, now + DAY);
        X509Certificate ourCert = certificate(we, "we", now - DAY, now + DAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new InboundProcessor(new ByteArrayInputStream(partnerFile(partner, partnerCert, ourCert)), out, tp(ourCert),
                new Certificate[] { tp(partnerCert) }, we.getPrivate(), AUDIT, "g").process(true, true, true);
        assertArrayEquals(FILE, out.toByteArray());
    }

    @Test
    void failuresOfEachStage() throws Exception {
        KeyPair partner = keys(), we = keys(), other = keys();
        X509Certificate partnerCert = certificate(partner, "partner", now - DAY, now + DAY);
        X509Certificate ourCert = certificate(we, "we", now - DAY, now + DAY);
        byte[] file = partnerFile(partner, partnerCert, ourCert);

        // another receiver's certificate and key: no recipient entry
        X509Certificate otherCert = certificate(other, "other", now - DAY, now + DAY);
        assertThrows(CMSDeenvelopeException.class, () -> new InboundProcessor(new ByteArrayInputStream(file), new ByteArrayOutputStream(),
                tp(otherCert), new Certificate[] { tp(partnerCert) }, other.getPrivate(), AUDIT, "g").process(true, true, true));

        // signature checked against a certificate that did not sign
        InboundProcessor wrongSigner = new InboundProcessor(new ByteArrayInputStream(file), new ByteArrayOutputStream(), tp(ourCert),
                new Certificate[] { tp(otherCert) }, we.getPrivate(), AUDIT, "g");
        assertThrows(GenericException.class, () -> wrongSigner.process(true, true, true));

        // a signing certificate outside its validity dates
        X509Certificate expired = certificate(partner, "partner", now - 3 * DAY, now - DAY);
        byte[] expiredFile = partnerFile(partner, expired, ourCert);
        assertThrows(CMSSignatureVerificationFailure.class, () -> new InboundProcessor(new ByteArrayInputStream(expiredFile),
                new ByteArrayOutputStream(), tp(ourCert), new Certificate[] { tp(expired) }, we.getPrivate(), AUDIT, "g").process(true, true, true));

        // decrypting without a private key
        GenericException noKey = assertThrows(GenericException.class, () -> new InboundProcessor(new ByteArrayInputStream(file),
                new ByteArrayOutputStream(), AUDIT, "g").process(false, false, true));
        assertTrue(noKey.getMessage().startsWith("PrivateKey is not set"));
    }
}
