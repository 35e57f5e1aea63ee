/*
 * Describes a TLS parameter set: local identity, trusted roots, cipher suites, hello protocol,
 * peer-name checks, server or client side, client authentication and empty-certificate-request
 * flags. TLSBlackBox.setTLSParms reads the hello protocol and the peer-check getters at once.
 * TLSBlackBox.init reads the rest when it builds the connection.
 */
package com.obbenor.perimeter.ssl;

import com.certicom.tls.event.TLSHandshakeCompletedListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public interface ITLSParms {
	public void setIdentityKeyAndCert (PrivateKey privateKey, Certificate[] certs);
	public void setIdentityKeyAndCert (PrivateKey privateKey, X509Certificate[] certs);
	/**
	 * When this is true, TLSBlackBox.init adds the identity key and certs as the auth chain and
	 * does not load getKeycert.
	 */
	public boolean hasIdentityKeyAndCert();
	public PrivateKey getIdentityPK ();
	public X509Certificate[] getIdentityCerts();
	public void setHelloProtocol(String proto);
    public String getHelloProtocol();
	/**
	 * TLSBlackBox.init applies this only in client mode.
	 */
	public String getRenegotiationPolicy();
	public void setSessionReuseAllowed(boolean allowed);
	/**
	 * TLSBlackBox.init passes this to the connection's setEnableSessionCreation.
	 */
	public boolean isSessionReuseAllowed();
	public void loadTrustedRoot(InputStream trusted)
			throws IOException;
	public void loadKeycert(InputStream keycert, String pass) throws IOException;
	public void setCipherSuites (String[] cipher);
	public String[] getCipherSuites ();
	public void setAllCipherSuites();
	public void setStrongCipherSuites();
	public void setWeakCipherSuites();
	public void setTruster(String host, String org,
			String orgUnit, boolean requireDNameCheck, InputStream direct,
			boolean allowExpiredCert) throws Exception;
	public void setServerMode(Boolean server);
	public void setServerMode(boolean server);
	public boolean getServerMode();
	public void setClientAuth(boolean clientAuth);
	public boolean getClientAuth();
	public boolean doDNameChecking();
    public String getHost ();
    public String getOrg ();
    public String getOrgUnit();
    public boolean getAllowExpiredCert();
    public boolean getAllowAllCerts();
    /**
     * This is loaded with getPass only when hasIdentityKeyAndCert is false.
     */
    public byte[] getKeycert();
    public String getPass ();
    public byte[] getTrusted();
    /**
     * When non-null, these bytes are wrapped in a new stream for the peer checker; otherwise the
     * checker gets null.
     */
    public byte[] getDirect();
    public String[] getWeakCipherSuites();
    public String[] getStrongCipherSuites();
    public String[] getAllCipherSuites();
	public void setExternalCheck(TLSExternalCheckIF external);
	public TLSExternalCheckIF getExternalCheck();
	public void setTLSHandshakeCompletedListener(TLSHandshakeCompletedListener tl);
	public TLSHandshakeCompletedListener getTLSHandshakeCompletedListener();
	public void setAcceptEmptyCertRequest(boolean acceptEmptyCertRequest);
	public boolean getAcceptEmptyCertRequest();
	/**
	 * TLSBlackBox.init overrides the property-driven accept flag with getAcceptEmptyCertRequest
	 * only when this returns true; getSendEmptyCertRequestSet works the same way for the send
	 * flag.
	 */
	public boolean getAcceptEmptyCertRequestSet();
	public void setSendEmptyCertRequest(boolean sendEmptyCertRequest);
	public boolean getSendEmptyCertRequest();
	public boolean getSendEmptyCertRequestSet();
}
