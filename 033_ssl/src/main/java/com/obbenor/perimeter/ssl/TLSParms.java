package com.obbenor.perimeter.ssl;

import com.certicom.tls.TLSConnection;
import com.certicom.tls.TLSSession;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.certicom.tls.provider.ProviderManager;
import com.certicom.tls.provider.ProviderManagerException;
import com.certicom.tls.provider.ProviderPolicy;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.security.nist.SCISecurityMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class provides and encapsulates parameters for the TLS/SSL channel setup.  There is no input error
 * checking.  It is up to the using code to verify that its good code.
 */
public class TLSParms implements ITLSParms {

	public static final String CLASS_NAME = "TLSParms";
	private boolean serverMode = false;
	private boolean clientAuth = false;
	private String protocol = "SSL3-TLS1.2";
	private String renegPolicy = null; 
	private String defaultRenegPolicy = "secureConnectionAllowed|insecureConnectionAllowed|disableInsecureRenegotiationAfterAppData";
	private boolean sessionReuseAllowed = true;
	private byte[] keycert = null;
	private String passphrase = null;
	private byte[] trusted = null;
	private byte[] direct = null;
	private String hostname = null;
	private String org = null;
	private String orgUnit = null;
	private boolean dNameCheckRequired = false;
	private boolean allowExpiredCert = false;
	private boolean allowAllCerts = false;
	private TLSExternalCheckIF externalCheck = null;

	// Logger for this class
	Logger pslogger = PlatformFactory.getLogger();

	/**
	 * By default, reject empty certificate request
	 */
	private boolean m_bAcceptEmptyCertRequests = false;

	/**
	 * Flag to track if accpet empty certificate request is set
	 */
	private boolean m_bAcceptEmptyCertRequestsSet = false;
	
	/**
	 * By default, do not send empty certificate request
	 */
	private boolean m_bSendEmptyCertRequests = false;
	private boolean m_bSendEmptyCertRequestsSet = false;

	private TLSCipherSuites tlsCipherSuites;
	
	private PrivateKey IdentityPK = null;
	private X509Certificate[] IdentityCerts = null;
	private boolean bHasIDKeyAndCert = false;
	private static final ISecurityController secController = PlatformFactory.instance().getSecurityController();

	public void setIdentityKeyAndCert ( PrivateKey pk, Certificate[] cert ) {
		IdentityPK = pk;
		// Each element is cast to X509Certificate, so a non-X509 certificate throws
		// ClassCastException. A null array keeps any earlier IdentityCerts, but the flag is still
		// set.
		if ( cert != null ) {
			IdentityCerts = new X509Certificate[cert.length];
			for ( int i = 0; i < cert.length; i++ ) {
				IdentityCerts[i] = ( X509Certificate ) cert[i];
			}
		}
		bHasIDKeyAndCert = true;
	}

	public void setIdentityKeyAndCert ( PrivateKey pk, X509Certificate[] cert ) {
		IdentityPK = pk;
		// The array is copied, so later changes to the caller's array do not alter the stored
		// identity.
		IdentityCerts = cloneNullableArray(cert);
		bHasIDKeyAndCert = true;
	}

	public boolean hasIdentityKeyAndCert () {
		return bHasIDKeyAndCert;
	}
	
	public PrivateKey getIdentityPK() {
		return IdentityPK;
	}

	/**
	 * get a copy of the idnetity certs
	 */
	public X509Certificate[] getIdentityCerts() {
		// Returns a copy so callers cannot alter the stored chain. The certificates themselves are
		// shared.
		return cloneNullableArray(IdentityCerts);
	}

	public static void setProviderPolicy() {
		try {

			// A null policy leaves the global provider manager untouched. This affects every
			// connection in the JVM, not just this instance.
			String tlsProviderPolicy = secController.getTLSProviderPolicy();
			System.out.println("ProviderPolicy: " + tlsProviderPolicy);

			if (tlsProviderPolicy != null) {
				ProviderPolicy policy = new ProviderPolicy(tlsProviderPolicy);
				ProviderManager.getGlobalInstance().setProviderPolicy(policy);
			}
		} catch (ProviderManagerException e) {

			System.out.println("Error in setting provider policy: " + e);
		}
	}

	public TLSParms() {
		// Order matters here. The hello protocol must be resolved before setTLSProtocol so the
		// cipher suite set is built for the protocol in effect.
		tlsCipherSuites = new TLSCipherSuites(); 
		setHelloProtocol();
		tlsCipherSuites.setTLSProtocol(this.getHelloProtocol());
		// Reads "renegotiationPolicy" from the security properties. A missing or blank value falls
		// back to defaultRenegPolicy.
		setRenegotiationPolicy();
		setDefaultSessionReuse();
	}

	public void setHelloProtocol ( String hello ) {
		// The NIST strict, NIST transition and FIPS modes take precedence over the argument, in
		// that order. The caller's value is used only when none of them applies. A null value
		// falls back to the mode default.
		if ( SCISecurityMode.isNistStrict() ) {
			protocol = SCISecurityMode.getSSLHelloProtocolForNISTStrict();
		}
		else
		if (SCISecurityMode.isNistTransition()) {
			protocol = SCISecurityMode.getSSLHelloProtocolForNISTTransition();
		} else if (secController.isFIPSMode()) {
			protocol = SCISecurityMode.getSSLHelloProtocolForFIPS();
		} else
		if ( hello == null ) {
			setHelloProtocol();
		}
		else protocol = hello;
		if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " setHelloProtocol(String): protocol is " + protocol);
	}

	private void setDefaultSessionReuse() {
		String tmp = getSecurityKeyValue("allowSessionReuse");
		if (tmp != null) {
			// Any non-blank value other than "false", in any case, enables reuse. For example,
			// "no" still yields true.
			sessionReuseAllowed = !"false".equalsIgnoreCase(tmp);
			System.out.println("SESSION RE USE ALLOWED = " + sessionReuseAllowed);
		} else {
			sessionReuseAllowed = true;
			System.out.println("SESSION RE USE ALLOWED = " + sessionReuseAllowed);
		}
		if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " setDefaultSessionReuse() to " + sessionReuseAllowed);
	}

	private void setRenegotiationPolicy() {
		String tmp = getSecurityKeyValue("renegotiationPolicy");
		if (tmp != null) {
			renegPolicy = tmp;
			if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " setRenegotiationPolicy() to " + renegPolicy);
		} else {
			renegPolicy = defaultRenegPolicy;
			if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " RenegotiationPolicy default = " + renegPolicy);
		}
	}

	public String getHelloProtocol() {
		return protocol;
	}
	
	public String getRenegotiationPolicy() {
		return renegPolicy;
	}

	public void setSessionReuseAllowed ( boolean allowed ) {
		this.sessionReuseAllowed = allowed;
	}

	public boolean isSessionReuseAllowed () {
		return sessionReuseAllowed;
	}

	/**
	 * Loads the stream into a trusted CAs array
	 * @param is
	 * @throws IOException
	 */
	public void loadTrustedRoot( InputStream is ) throws IOException {
		// A null stream leaves the previously loaded trusted bytes unchanged.
		if(is == null){
			return;
		}
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ( ( read = is.read(buf) ) > -1 ) {
				bos.write(buf, 0, read);
			}
			trusted = bos.toByteArray();

		}
		finally{
			// The stream is closed even when reading fails. In that case, trusted keeps its old
			// value.
			is.close();
		}
	}

	/**
	 * Loads the file as a stream into a keycert array
	 * @param is - keycert
	 * @param newPassphrase - passphrase
	 * @throws IOException
	 */
	public void loadKeycert( InputStream is, String newPassphrase ) throws IOException {
		// A null stream leaves both keycert and passphrase unchanged.
		if(is == null){
			return;
		}
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ( ( read = is.read(buf) ) > -1 ) {
				bos.write(buf, 0, read);
			}
			keycert = bos.toByteArray();
		}
		finally{
			is.close();
		}
		// Set only after the stream was read completely, so a read failure leaves the old
		// passphrase in place.
		this.passphrase = newPassphrase;
	}

	/**
	 * Sets the cipher suites allowed/disabled.
	 * @param suites
	 */
	public void setCipherSuites( String[] suites ) {
		tlsCipherSuites.setCipherSuites(suites);
	}

	// returns the enabled cipher suites
	public String[] getCipherSuites () {
		return tlsCipherSuites.getCipherSuites();
	}
	
	public void setAllCipherSuites() {
		tlsCipherSuites.setAllCipherSuites();
	}
	
	public void setStrongCipherSuites() {
		tlsCipherSuites.setStrongCipherSuites();
	}
	
	public void setWeakCipherSuites() {
		tlsCipherSuites.setWeakCipherSuites();
	}
	
	/**
	 * Sets the trust preference: the host, Org and Org Unit to check against,
	 * and an optional directly trusted certificate stream.
	 */
	public void setTruster( String hostname, String org, String orgUnit, boolean dNameCheckRequired, InputStream isdirecttrustcert, boolean allowExpiredCert ) throws Exception {
		this.hostname = hostname;
		this.org = org;
		this.orgUnit = orgUnit;
		this.dNameCheckRequired = dNameCheckRequired;
		this.allowExpiredCert = allowExpiredCert;
		// The name fields above are stored before the stream is read, so they are updated even if
		// reading fails. A null stream keeps any earlier direct bytes.
		if(isdirecttrustcert != null){
			try{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int read;
				while ( ( read = isdirecttrustcert.read(buf) ) > -1 ) {
					bos.write(buf, 0, read);
				}
				direct = bos.toByteArray();
			}
			finally{
				isdirecttrustcert.close();
			}
		}
	}

	public void setServerMode( Boolean flag ) {
		// A null Boolean throws NullPointerException.
		serverMode = flag.booleanValue();
	}

	public void setServerMode ( boolean flag ) {
		serverMode = flag;
	}

	public boolean getServerMode () {
		return serverMode;
	}

	/**
	 * If true, server requests client authentication.
	 * @param flag
	 */
	public void setClientAuth ( boolean flag ) {
		clientAuth = flag;
	}

	/**
	 * @return true means server requests client authentication.
	 */
	public boolean getClientAuth () {
		return clientAuth;
	}


	/**
	 * @return true if distinguished name checking is required.
	 */
	public boolean doDNameChecking () {
		return dNameCheckRequired;
	}

	public String getHost () {
		return hostname;
	}

	public String getOrg () {
		return org;
	}

	public String getOrgUnit () {
		return orgUnit;
	}


	public boolean getAllowExpiredCert(){
		return allowExpiredCert;
	}

	public boolean getAllowAllCerts() {
		return allowAllCerts;
	}

	public byte[] getKeycert () {
		// Returns a copy, so callers cannot change the stored bytes. Returns null if nothing was
		// loaded.
		return cloneNullableArray(keycert);
	}

	public String getPass () {
		return passphrase;
	}

	public byte[] getTrusted () {
		return cloneNullableArray(trusted);
	}

	public byte[] getDirect () {
		return cloneNullableArray(direct);
	}

	public String[] getWeakCipherSuites() {
		String key = "WeakCipherSuite";
		return getCipherSuites(key);
	}

	public String[] getStrongCipherSuites() {

		String key = "StrongCipherSuite";
		return getCipherSuites(key);
	}

	public String[] getAllCipherSuites() {
		String key = "AllCipherSuite";
		return getCipherSuites(key);
	}

	private void setHelloProtocol() {
		// 3 is the NIST strict security mode
		if ( SCISecurityMode.SECURITY_MODE == 3 ) {
			protocol = SCISecurityMode.getSSLHelloProtocolForNISTStrict(); 
			if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " setHelloProtocol(): Using TLS 1.2 for NIST in strict mode.");
		}
		else
		if (SCISecurityMode.isNistTransition()) {
			protocol = SCISecurityMode.getSSLHelloProtocolForNISTTransition();
		} else if (secController.isFIPSMode()) {
			protocol = SCISecurityMode.getSSLHelloProtocolForFIPS();
		} else {
			protocol = SCISecurityMode.getSSLHelloProtocol();
		}
		if ( pslogger.isDebugEnabled()) pslogger.debug(CLASS_NAME + " setHelloProtocol(): protocol is " + protocol);
	}

	/**
	 * Fetch the property with security key value from
	 * the security properties.
	 * 
	 * @param key The security key for which value has to be obtained.
	 * @return SecurityKey value of the property. Returns null if no value is found.
	 */

	private static String getSecurityKeyValue(String key) {

		// Whitespace is trimmed, and a blank value is treated as absent. So "  " returns null, and
		// " x " returns "x".
		String ssTemp;
		Properties props = PlatformFactory.instance().getSecurityController().getSecurityProperties();
		if (props != null) {
			ssTemp = props.getProperty(key);
			if (ssTemp != null) {
				if (ssTemp.trim().length() > 0)
					return ssTemp.trim();
			}
		}

		return null;
	}

	public void setExternalCheck ( TLSExternalCheckIF externalCheck ) {
		this.externalCheck = externalCheck;
	}

	public TLSExternalCheckIF getExternalCheck () {
		return externalCheck;
	}

	private TLSHandshakeCompletedListener handshakeListener = null;

	public void setTLSHandshakeCompletedListener ( TLSHandshakeCompletedListener handshakeListener ) {
		this.handshakeListener = handshakeListener;
	}

	public TLSHandshakeCompletedListener getTLSHandshakeCompletedListener () {
		return handshakeListener;
	}

	/**
	 * Reads a comma separated cipher suite list from the security properties.
	 * 
	 * @param key
	 *            Cipher suite key
	 * @return returns all weak/strong/all ciphers, or null if none are configured.
	 */
	private static String[] getCipherSuites(String key) {
		String ssTemp;
		Properties props = PlatformFactory.instance().getSecurityController().getSecurityProperties();
		if (props != null) {
			ssTemp = props.getProperty(key);
			if (ssTemp != null) {
				if (ssTemp.trim().length() > 0) {
					// The value is split on commas and each entry is trimmed. For example, " A, B
					// ,C" gives {"A","B","C"}. The tokenizer skips empty tokens, so "A,,B" gives
					// two entries. However, "A, ,B" gives an empty string in the middle.
					StringTokenizer tok = new StringTokenizer(ssTemp, ",");
					LinkedList<String> list = new LinkedList<String>();
					while (tok.hasMoreTokens())
						list.add(tok.nextToken());
					if (!list.isEmpty()) {
						String[] ciphers = new String[list.size()];
						for (int i = 0; i < list.size(); i++)
							ciphers[i] = list.get(i).trim();
						return ciphers;
					}
				}
			}
		}
		return null;
	}

	public void setAllowAllCerts(boolean allowAllCerts) {
		this.allowAllCerts = allowAllCerts;
	}

	/**
	 * Set whether or not to accept empty certificate request.  Default is not to accept.
	 */
	public void setAcceptEmptyCertRequest(boolean flag) {
		m_bAcceptEmptyCertRequests = flag;
		// Records that the value was set explicitly, so callers can tell an explicit false from
		// the default.
		m_bAcceptEmptyCertRequestsSet = true;
	}

	public boolean getAcceptEmptyCertRequest() {
		return m_bAcceptEmptyCertRequests;
	}
	
	public boolean getAcceptEmptyCertRequestSet() {
		return m_bAcceptEmptyCertRequestsSet;
	}

	/**
	 * Set whether or not to send empty certificate request.  Default is not to send.
	 */
	public void setSendEmptyCertRequest(boolean flag) {
		m_bSendEmptyCertRequests = flag;
		// Records that the value was set explicitly, so callers can tell an explicit false from
		// the default.
		m_bSendEmptyCertRequestsSet = true;
	}

	public boolean getSendEmptyCertRequest() {
		return m_bSendEmptyCertRequests;
	}
	
	public boolean getSendEmptyCertRequestSet() {
		return m_bSendEmptyCertRequestsSet;
	}
	
	public static final String lineSep;

	static {
		setProviderPolicy();
		lineSep = System.getProperty("line.separator");
	}

	public static String getSessionInfo(TLSConnection conn) {
		if (conn == null)
			return null;
		// The enabled suites are listed first, one per line, each ending with the platform line
		// separator.
		StringBuilder sb = new StringBuilder(50);
		String[] ciphers = conn.getEnabledCipherSuites();

		for (int i=0; ciphers!=null&&i < ciphers.length; i++) {
			sb.append("Enabled Cipher :").append(ciphers[i]).append(lineSep);
		}

		TLSSession session = conn.getSession();
		// With no session, null is returned and the enabled cipher list built above is discarded.
		if(session == null){
			return null;
		}
		// Only prints a warning; SSL2 sessions are still reported normally.
		if("SSL2".equals( session.getProtocol() )){
			System.out.println("TLSParms getSessionInfo: SSLv2 Protocol is used !!!!!!!!");
		}
		sb.append("Negotiated Cipher:").append(session.getCipherSuite())
			.append(lineSep);
		sb.append("Protocol Used :").append(session.getProtocol())
			.append(lineSep);
		return sb.toString();
	}

	/**
	 * return a modifiable copy of the provided array or null if null.
	 */
	private static byte[] cloneNullableArray(byte[] in) {
		return in == null ? null : in.clone();
	}

	/**
	 * return a modifiable copy of the provided array or null if null.
	 */
	private static X509Certificate[] cloneNullableArray(X509Certificate[] in) {
		return in == null ? null : in.clone();
	}
}
