package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.conduit.SSLByteDataConduit;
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

/** TLS on a perimeter connection through 033's TLSBlackBox and the SSL stream conduit, with the default platform's security settings. */
public class PerimeterTlsTest {
    static {
        TestPlatformFactory.select();
    }

    static KeyPair kp;
    static X509Certificate cert;

    /** A self-signed server identity; a partner that trusts it connects to a bound port. */
    static CompletableFuture<String> partner(int port) throws Exception {
        if (kp == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            kp = gen.generateKeyPair();
            X500Name name = new X500Name("CN=perimeter.test");
            long now = System.currentTimeMillis();
            cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                    BigInteger.ONE, new Date(now - 60000), new Date(now + 3600000), name, kp.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        return CompletableFuture.supplyAsync(() -> {
            try (Socket s = client.getSocketFactory().createSocket("127.0.0.1", port)) {
                s.setSoTimeout(20000);
                s.getOutputStream().write("secret in".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                return Partners.read(s.getInputStream(), 10);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static TLSParms serverParms() {
        TLSParms parms = new TLSParms();
        parms.setServerMode(true);
        parms.setIdentityKeyAndCert(kp.getPrivate(), new X509Certificate[] {cert});
        return parms;
    }

    @Test
    void partnerTalksTlsThroughTheStreamWrapper() throws Exception {
        PerimeterServices ps = PerimeterServicesFactory.getPerimeterServices("local", "test");
        Adapter adapter = new Adapter();
        CompletableFuture<String> partner = partner(adapter.bind(ps, 0));
        SSLStreamPair tls = new SSLStreamPair(adapter.acceptConduit(), serverParms());
        assertEquals("secret in", Partners.read(tls.getSSLInputStream(), 9));
        tls.getSSLOutputStream().write("secret out".getBytes(StandardCharsets.US_ASCII));
        tls.getSSLOutputStream().flush();
        // close_notify goes out, so the partner's TLS 1.3 close need not wait for it.
        tls.close();
        assertEquals("secret out", partner.get(20, TimeUnit.SECONDS));
    }

    @Test
    void partnerTalksTlsThroughTheSslDataConduit() throws Exception {
        PerimeterServices ps = PerimeterServicesFactory.getPerimeterServices("local", "test");
        Adapter adapter = new Adapter();
        CompletableFuture<String> partner = partner(adapter.bind(ps, 0));
        SSLByteDataConduit tls = new SSLByteDataConduit(adapter.acceptConduit(), serverParms(), ps);
        StringBuffer got = new StringBuffer();
        tls.setAgent(new TransferAgent() {
            public void canReceive() {
                try {
                    com.obbenor.perimeter.api.gmm.ByteBuffer b;
                    while ((b = tls.receive()) != null)
                        while (b.remaining() > 0) got.append((char) b.get());
                } catch (Exception e) {
                    got.append(e);
                }
            }
            public void canSend() { }
            public void closed(CloseCode why) { }
        });
        tls.wantToReceive(true);
        for (int i = 0; i < 200 && got.length() < 9; i++)
            Thread.sleep(100);
        assertEquals("secret in", got.toString());
        tls.send(com.obbenor.perimeter.api.gmm.ByteBuffer.wrap("secret out".getBytes(StandardCharsets.US_ASCII)));
        tls.close();
        assertEquals("secret out", partner.get(20, TimeUnit.SECONDS));
    }
}
