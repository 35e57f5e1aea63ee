package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.conduit.SSLStreamPair;
import com.obbenor.perimeter.ssl.TLSParms;

import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** TLS on a perimeter connection through 033's TLSBlackBox and the SSL stream conduit. */
public class PerimeterTlsTest {
    static {
        TestPlatformFactory.select();
    }

    @Test
    void partnerTalksTlsToTheAdapter() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        X500Name name = new X500Name("CN=perimeter.test");
        long now = System.currentTimeMillis();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(now - 60000), new Date(now + 3600000), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));

        PerimeterServices ps = PerimeterServicesFactory.getPerimeterServices("local", "test");
        Adapter adapter = new Adapter();
        int port = adapter.bind(ps, 0);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        CompletableFuture<String> partner = CompletableFuture.supplyAsync(() -> {
            try (Socket s = client.getSocketFactory().createSocket("127.0.0.1", port)) {
                s.setSoTimeout(20000);
                s.getOutputStream().write("secret in".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                return Partners.read(s.getInputStream(), 10);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        TLSParms parms = new TLSParms();
        parms.setServerMode(true);
        parms.setIdentityKeyAndCert(kp.getPrivate(), new X509Certificate[] {cert});
        SSLStreamPair tls = new SSLStreamPair(adapter.acceptConduit(), parms);
        assertEquals("secret in", Partners.read(tls.getSSLInputStream(), 9));
        tls.getSSLOutputStream().write("secret out".getBytes(StandardCharsets.US_ASCII));
        tls.getSSLOutputStream().flush();
        // close_notify goes out, so the partner's TLS 1.3 close need not wait for it.
        tls.close();
        assertEquals("secret out", partner.get(20, TimeUnit.SECONDS));
    }
}
