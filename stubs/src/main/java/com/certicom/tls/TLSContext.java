// Stand-in for the Certicom TLS library's com.certicom.tls.TLSContext (not served by a registry):
// identity, trust and settings for TLS connections, handed on to JSSE (SSLContext and SSLEngine).
// The local identity file is read as a PKCS#12 key store. Export keys have no place in JSSE and
// are only kept; the FIPS, debug and bug-compatibility switches change nothing here.
package com.certicom.tls;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TLSContext {
    private String helloProtocol = "TLS";
    private X509Certificate[] chain;
    private PrivateKey key;
    private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();
    private X509TrustManager trustManager;
    private SecureRandom rng;
    private TLSSessionDB sessionDB = new DefaultTLSSessionDB();
    private TLSRenegotiationPolicy renegotiationPolicy = new TLSRenegotiationPolicy("DEFAULT");
    private KeyPair exportKey;

    public static void enableFIPSMode() {
    }

    public void setHelloProtocol(String protocol) {
        helloProtocol = protocol;
    }

    public String getHelloProtocol() {
        return helloProtocol;
    }

    public void loadLocalIdentity(InputStream in, char[] pass) throws KeyManagementException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
                String alias = e.nextElement();
                if (ks.isKeyEntry(alias)) {
                    Certificate[] certs = ks.getCertificateChain(alias);
                    X509Certificate[] x509 = new X509Certificate[certs.length];
                    for (int i = 0; i < certs.length; i++)
                        x509[i] = (X509Certificate) certs[i];
                    addAuthChain(x509, (PrivateKey) ks.getKey(alias, pass));
                    return;
                }
            }
            throw new KeyManagementException("no key in the local identity");
        } catch (KeyManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyManagementException("cannot read the local identity", e);
        }
    }

    public void loadTrustedCertificates(InputStream in) throws KeyManagementException {
        try {
            for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in))
                trusted.add((X509Certificate) c);
        } catch (Exception e) {
            throw new KeyManagementException("cannot read the trusted certificates", e);
        }
    }

    public void addAuthChain(X509Certificate[] certs, PrivateKey privateKey) {
        chain = certs.clone();
        key = privateKey;
    }

    public KeyPair generateRSAExportKey(int bits, SecureRandom random) throws NoSuchAlgorithmException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(bits, random);
        return gen.generateKeyPair();
    }

    public void addRSAExportKey(KeyPair kp) throws java.security.InvalidKeyException {
        if (kp == null) throw new java.security.InvalidKeyException("null export key");
        exportKey = kp;
    }

    public void setRNG(SecureRandom random) {
        rng = random;
    }

    public void setSessionDB(TLSSessionDB db) {
        sessionDB = db;
    }

    public TLSSessionDB getSessionDB() {
        return sessionDB;
    }

    /** The check decides on the peer's chain; the encoded certificates are trusted beside it. */
    public void setTrustManager(X509TrustManager check, List<byte[]> encodedTrusted) {
        trustManager = check;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (byte[] der : encodedTrusted)
                trusted.add((X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(der)));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read a trusted certificate", e);
        }
    }

    public void setRenegotiationPolicy(TLSRenegotiationPolicy policy) {
        renegotiationPolicy = policy;
    }

    public TLSRenegotiationPolicy getRenegotiationPolicy() {
        return renegotiationPolicy;
    }

    public void setAcceptEmptyCertRequest(boolean flag) {
    }

    public void setSendEmptyCertRequest(boolean flag) {
    }

    public void setIsStrongCipherSuiteLimited(boolean flag) {
    }

    public void setX509BasicConstraintBug(boolean flag) {
    }

    public void setDebugFlag() {
    }

    private SSLEngine engine(String peer, boolean client) throws IOException {
        try {
            KeyManagerFactory kmf = null;
            if (key != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("identity", key, new char[0], chain);
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, new char[0]);
            }
            X509TrustManager roots = null;
            if (!trusted.isEmpty() || trustManager == null) {
                KeyStore ts = KeyStore.getInstance("PKCS12");
                ts.load(null, null);
                for (int i = 0; i < trusted.size(); i++)
                    ts.setCertificateEntry("trusted" + i, trusted.get(i));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ts);
                roots = (X509TrustManager) tmf.getTrustManagers()[0];
            }
            TrustManager tm = trustManager == null ? roots : new CheckedTrust(roots, trustManager);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf == null ? null : kmf.getKeyManagers(), new TrustManager[] {tm}, rng);
            sessionDB.applyTo(client ? ssl.getClientSessionContext() : ssl.getServerSessionContext());
            SSLEngine engine = ssl.createSSLEngine(peer, -1);
            engine.setUseClientMode(client);
            return engine;
        } catch (Exception e) {
            throw new IOException("cannot set up TLS: " + e.getMessage(), e);
        }
    }

    public TLSConnection getClientConnection(InputStream in, OutputStream out, String peer) throws IOException {
        return new TLSConnection(this, engine(peer, true), in, out, null, null);
    }

    public TLSConnection getServerConnection(InputStream in, OutputStream out, String peer) throws IOException {
        return new TLSConnection(this, engine(peer, false), in, out, null, null);
    }

    public TLSConnection getClientConnection(InputSSLIO in, OutputSSLIO out, String peer) {
        return ioConnection(in, out, peer, true);
    }

    public TLSConnection getServerConnection(InputSSLIO in, OutputSSLIO out, String peer) {
        return ioConnection(in, out, peer, false);
    }

    private TLSConnection ioConnection(InputSSLIO in, OutputSSLIO out, String peer, boolean client) {
        try {
            return new TLSConnection(this, engine(peer, client), null, null, in, out);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The trusted roots first (when there are any), then the connection's own check. */
    private static class CheckedTrust implements X509TrustManager {
        private final X509TrustManager roots;
        private final X509TrustManager check;

        CheckedTrust(X509TrustManager roots, X509TrustManager check) {
            this.roots = roots;
            this.check = check;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            if (roots != null) roots.checkClientTrusted(chain, authType);
            check.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            if (roots != null) roots.checkServerTrusted(chain, authType);
            check.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return roots != null ? roots.getAcceptedIssuers() : check.getAcceptedIssuers();
        }
    }
}
