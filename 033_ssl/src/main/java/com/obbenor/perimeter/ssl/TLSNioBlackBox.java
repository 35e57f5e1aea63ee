/*
 * Wraps one TLS connection over caller-supplied clear streams, in client or server mode, and
 * configures it from security properties and connection parameters. Construction builds the TLS
 * context and picks the shared session database for the mode. One of the parameter setters then
 * sets protocol, identity, trust and cipher settings, and init() creates the connection. Only
 * after init() may the encrypted streams, handshake listeners and peer certificates be used.
 * Trusted certificates decoded by duplicate() are kept and handed to the trust manager together
 * with the certificate check.
 */
package com.obbenor.perimeter.ssl;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;
import com.certicom.tls.TLSConnection;
import com.certicom.tls.TLSContext;
import com.certicom.tls.TLSRenegotiationPolicy;
import com.certicom.tls.TLSSessionDB;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.security.provider.SCIRandom;
import com.trustpoint.asn.utils.TextConverterUtils;
import com.trustpoint.utils.Encodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TLSNioBlackBox {
	private static final String CLASS_NAME = "TLSNioBlackBox";
	private InputSSLIO is;
	private OutputSSLIO os;
	// The two variables above, os and is, are the clear SSL streams that
	// pass data to encrypted SslIO classes for consumption or production.
	// The clear streams are configurable separately from the encrypted stream in situations,
	// such as initial configuration of a proxy.
	private boolean mode = false;
	private TLSConnection tls = null;
	private TLSContext context = null;
	private boolean clientAuth = false; // server mode only
	private static Logger logger = PlatformFactory.getLogger();
	/**
	 * Set only by setTLSParms; when non-null, init loads identity, trusted certificates and
	 * several connection settings from it.
	 */
	private ITLSParms parms;
	/**
	 * Filled only by setTLSMParms; when non-null it overrides the cipher suites from parms in
	 * init.
	 */
	private String cipher[] = null;
	/**
	 * Each entry holds the encoding of one trusted certificate from the last duplicate() call;
	 * init passes the list to the trust manager.
	 */
	private ArrayList<byte[]> internalTrusted = new ArrayList<byte[]>();
	private ITLSCheck check = null;
	private Properties sessionContext = new Properties();

	static final Object serverSync = new Object();
	static final Object clientSync = new Object();
	/**
	 * Session databases shared by every instance of the mode; the first context created in a mode
	 * supplies its own database, and later contexts reuse it. Access is guarded by serverSync or
	 * clientSync.
	 */
	static TLSSessionDB serverDB = null;
	static TLSSessionDB clientDB = null;

	private PeerInfo peerInfo;
	public final static String ssPolicy = "TLS:*:ECMQV:P:.CT;TLS:MD:MD5:P:Certicom;"
		+ "TLS:MD:SHA1:P:Certicom;TLS:MAC:HmacMD5:P:Certicom;"
		+ "TLS:MAC:HmacSHA1:P:Certicom;TLS:SIG:MD2withRSA:P:Certicom;"
		+ "TLS:Cipher:RawRSA:P:nCipherKM;TLS:Cipher:RSA:P:nCipherKM;"
		+ "TLS:*:ECDH:P:Certicom;TLS:*:ECDSA:P:Certicom;TLS:*:*:P:nCipherKM";
	/**
	 * Read once when the class loads; a missing property gives 512, and a non-numeric value such
	 * as "abc" logs an error and also gives 512.
	 */
	public static final int RSA_EXPORT_KEY_SIZE = lookupIntProperty(
		PlatformFactory.instance().getSecurityController().getSecurityProperties(),
		"RsaExportKeySize", 512);
	
	static {
		// Failures while checking or enabling FIPS mode are only logged at debug level, so the
		// class still loads.
		try {
			if (PlatformFactory.instance().getSecurityController().isFIPSMode()) {
				TLSContext.enableFIPSMode();
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}
	}

	/**
	 * Loaded from security properties in internalInit and applied to the context there; init may
	 * override the two empty-cert-request settings from parms.
	 */
	public boolean m_bAcceptEmptyCertRequests = false;
	public boolean m_bSendEmptyCertRequests = false;
	public boolean m_bIsStrongCipherSuiteLimited = false;
	public boolean m_bTurnOnSSLRecordLog = false;
    private static final IntConfigValue sessionDbSize = new IntConfigValue("*.SslSessionDatabaseSize",4096,1024,0x4000);
	private static final IntConfigValue sessionDbTimeoutSeconds = new IntConfigValue("*.SslSessionDatabaseTimeoutSeconds",60*60,30,24*60*60);

	public TLSNioBlackBox() {
		internalInit();
	}
	
	/**
	 * The properties are copied so that later changes by the caller do not reach the certificate
	 * check that receives them.
	 */
	public TLSNioBlackBox(Properties props) {
		sessionContext = safeClone(props);
		internalInit();
	}

	/**
	 * Collects the encoded trusted certificates from the stream and returns
	 * a duplicate of the stream.
	 * 
	 * @param is
	 *            - InputStream
	 * @return InputStream - stream that is a duplicate of the input stream.
	 * @throws TLSInitException
	 *             - thrown if any errors occur.
	 */
	public InputStream duplicate(InputStream is) throws TLSInitException {
		try {
			// Reads only as many bytes as available() reports, so the whole certificate data must
			// already be buffered in the stream.
			byte data[] = new byte[is.available()];
			is.read(data);
			Encodable encodedData[] = TextConverterUtils.decode(new ByteArrayInputStream(data));
			// Clearing first means each call replaces the trusted list instead of adding to it.
			internalTrusted.clear();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int i = 0; i < encodedData.length; i++) {
				encodedData[i].encode(baos);
				// toByteArray copies the current bytes, and reset empties the buffer, so each
				// entry holds exactly one re-encoded certificate.
				internalTrusted.add(baos.toByteArray());
				baos.close();
				baos.reset();
			}
			// The caller's stream has been consumed, so a fresh stream over the same bytes is
			// returned for loading into the context.
			return new ByteArrayInputStream(data);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
			// Any decode or read failure is reported as a TLSInitException carrying only the
			// message.
			throw new TLSInitException(e.getMessage());
		}
	}

	/**
	 * Runs from every constructor; in the no-argument and Properties constructors mode is still
	 * false, so those instances always use the client session database.
	 */
	private void internalInit(){
		context = new TLSContext();

		if (mode) {
			synchronized (serverSync) {
				// The first instance in a mode sizes the shared database and sets its session
				// lifetime; later instances only attach to it, so config changes after that point
				// do not resize it.
				if (serverDB == null) {
					serverDB = context.getSessionDB();
					serverDB.setMaxDBSize(sessionDbSize.value());
					serverDB.setSessionTTL(sessionDbTimeoutSeconds.value());
				} else {
					context.setSessionDB(serverDB);
				}
			}
		} else {
			synchronized (clientSync) {
				if (clientDB == null) {
					clientDB = context.getSessionDB();
					clientDB.setMaxDBSize(sessionDbSize.value());
					clientDB.setSessionTTL(sessionDbTimeoutSeconds.value());
				} else {
					context.setSessionDB(clientDB);
				}
			}
		}

		Properties props = PlatformFactory.instance()
			                 .getSecurityController().getSecurityProperties();
		if (props != null)
		{
			m_bAcceptEmptyCertRequests = lookupBooleanProperty(props, "AcceptEmptyCertRequests");
			m_bSendEmptyCertRequests = lookupBooleanProperty(props, "SendEmptyCertRequests");
			m_bIsStrongCipherSuiteLimited = lookupBooleanProperty(props, "IsStrongCipherSuiteLimited");
			m_bTurnOnSSLRecordLog = lookupBooleanProperty(props, "TurnOnSSLRecordLog");
		}
		
		context.setX509BasicConstraintBug(true);
		context.setAcceptEmptyCertRequest(m_bAcceptEmptyCertRequests);
		context.setSendEmptyCertRequest(m_bSendEmptyCertRequests);
		context.setIsStrongCipherSuiteLimited(m_bIsStrongCipherSuiteLimited);
		
		if (m_bTurnOnSSLRecordLog)
			context.setDebugFlag();

		try {
			// If the platform generator cannot be obtained, a generator without a seed is used
			// instead.
			context.setRNG(PlatformFactory.instance().getSecurityController().getRandomNumberGenerator()); 
		} catch (Exception e) {
			context.setRNG(SCIRandom.getRandomWithoutSeed());
		}
	}

	private static boolean lookupBooleanProperty(Properties props, String propertyName)
	{
		// Missing properties count as false; only a case-insensitive "true" enables, so "TRUE"
		// gives true but "yes" gives false.
		String ssTemp = props.getProperty(propertyName, "false");
		return (ssTemp.compareToIgnoreCase("true") == 0);
	}

	private static int lookupIntProperty(Properties props, String property, int defaultValue) {
		int result = defaultValue;
		// A null table or a missing key leaves the default in place.
		String text = props == null ? null : props.getProperty(property);
		if (text != null) {
			try {
				result = Integer.parseInt(text);
			} catch (NumberFormatException ignore) {
				logger.error(String.format("Could not parse security.property value %s=%s -- using %d", property, text, defaultValue));
				result = defaultValue;
			}			
		}
		return result;
	}
	
	/**
	 * @param mode
	 *            - boolean, true if TLSHandler is operating in server mode
	 * @param is
	 *            - generic SSLIO input stream
	 * @param os
	 *            - generic SSLIO output stream
	 */
	public void setSSLIO(InputSSLIO is, OutputSSLIO os, Boolean mode) {
		// Changing mode here does not change the session database that internalInit already chose
		// for this context.
		this.is = is;
		this.os = os;
		this.mode = mode;
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox mode is " + this.mode);
		}
	}

	/**
	 * @param mode
	 *            - boolean, true if TLSHandler is operating in server mode
	 * @param is
	 *            - generic SSLIO input stream
	 * @param os
	 *            - generic SSLIO output stream
	 */
	public TLSNioBlackBox(InputSSLIO is, OutputSSLIO os, boolean mode) {
		// Mode is assigned before internalInit so that the matching shared session database is
		// selected.
		this.mode = mode;
		internalInit();
		this.is = is;
		this.os = os;
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox mode is " + mode);
		}
	}
	
	public TLSNioBlackBox(InputSSLIO is, OutputSSLIO os, boolean mode, Properties props) {
		sessionContext = safeClone(props);
		this.mode = mode;
		internalInit();
		this.is = is;
		this.os = os;
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox mode is " + mode);
		}
	}
	

	/**
	 * Parameters must be non-null; the certificate check is built from them, and the direct data
	 * is wrapped in a stream only when present.
	 */
	public void setTLSParms(ITLSParms parms) {
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox setTLSParms is entered");
		}
		this.parms = parms;
		context.setHelloProtocol(parms.getHelloProtocol());
		check = PlatformFactory.instance().makeTLSCheck(parms.getHost(), 
				parms.getOrg(), parms.getOrgUnit(), 
				parms.doDNameChecking(),
				parms.getDirect() != null ? new ByteArrayInputStream(parms.getDirect()) : null,
				parms.getAllowExpiredCert(),
				parms.getExternalCheck(),
                parms.getAllowAllCerts());
		check.setSessionContext(sessionContext);
	}

	public void setTLSMParms(String protocol, String host, String org,
			String orgUnit, Boolean chkDName, InputStream direct,
			Boolean allowExpiredCert, InputStream keycert, String pass,
			InputStream trusted, String cipher[]) {
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox setTLSMParms is entered");
		}

		// In FIPS mode the requested protocol is replaced by "TLS1-ONLY".
		context.setHelloProtocol(protocol);

		if (PlatformFactory.instance().getSecurityController().isFIPSMode()) {
			context.setHelloProtocol("TLS1-ONLY");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox setTLSMParms is " + context.getHelloProtocol());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox setTLSMParms is " + chkDName);
		}
		check = PlatformFactory.instance().makeTLSCheck(host, org, orgUnit, chkDName, direct, allowExpiredCert);
		check.setSessionContext(sessionContext);

		try{
			if (keycert != null) {
				// pass must be non-null whenever keycert is given.
				context.loadLocalIdentity(keycert, pass.toCharArray());
			}
			if (trusted != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("TLSNioBlackBox setTLSMParms is trusted is not null");
				}
				// Trusted data goes through duplicate() so the decoded certificates are also kept
				// in internalTrusted for the trust manager.
				context.loadTrustedCertificates(duplicate(trusted));
			}
        			
			/*
			 * Generate an RSA key to use in the export cipher case
			 */
			if (context != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Generating RSA export key of size " 
						+ RSA_EXPORT_KEY_SIZE);
				}
				KeyPair kp = context.generateRSAExportKey(RSA_EXPORT_KEY_SIZE, 
						PlatformFactory.instance().getSecurityController().getRandomNumberGenerator());
				context.addRSAExportKey(kp);
			}
		}catch (KeyManagementException e) {
			// Failures while loading keys or certificates are only logged; the method goes on and
			// still stores the cipher list.
			logger.error(CLASS_NAME, e);
		} catch (TLSInitException e) {
			logger.error(CLASS_NAME, e);
		} catch (NoSuchAlgorithmException e) {
			logger.error(CLASS_NAME, e);
		} catch (InvalidKeyException e) {
			logger.error(CLASS_NAME, e);
		}

		// cipher must be non-null here; the array is cloned so later changes by the caller do not
		// affect init.
		this.cipher = cipher.clone();
	}

	/**
	 * This sets whether client authentication should take place if the client
	 * passes an authentication chain.
	 * 
	 * @param auth -
	 *            boolean.
	 */
	public void setClientAuth(boolean auth) {
		clientAuth = auth;
	}

	/**
	 * This sets whether client authentication should take place if the client
	 * passes an authentication chain.
	 * 
	 * @param auth -
	 *            boolean.
	 */
	public void setClientAuth(Boolean auth) {
		clientAuth = auth;
	}

	/**
	 * Initializes and starts the TLSHandler.
	 * 
	 * @throws TLSInitException -
	 *             thrown if any errors occur during initialization of
	 *             the secure socket layer.
	 */
	public void init() throws TLSInitException {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter init ");
		}
		try {
			if (parms != null) {
				// A key-and-certificate blob is loaded only when parms does not already supply an
				// identity key and certificate chain; otherwise the chain is added directly.
				if (parms.getKeycert() != null &&!parms.hasIdentityKeyAndCert()) {
					context.loadLocalIdentity(new ByteArrayInputStream(parms
							.getKeycert()), parms.getPass().toCharArray());
				}
				if (parms.hasIdentityKeyAndCert()) {
					context.addAuthChain(parms.getIdentityCerts(), parms.getIdentityPK());
				}
				if (parms.getTrusted() != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("TLSNioBlackBox trusted is " + new String(parms.getTrusted()));
					}
					context.loadTrustedCertificates(
						duplicate(new ByteArrayInputStream(parms.getTrusted())));
				}

				/*
				 * Generate RSA key to use in the export cipher case
				 */
				if (logger.isDebugEnabled()) {
					logger.debug("Generating RSA export key of size " 
						+ RSA_EXPORT_KEY_SIZE);
				}
				// An RSA export key is generated on every init that has parms, using the platform
				// random generator.
				KeyPair kp = context.generateRSAExportKey(RSA_EXPORT_KEY_SIZE, 
					PlatformFactory.instance().getSecurityController().getRandomNumberGenerator());
				context.addRSAExportKey(kp);

				// These overrides apply only when parms explicitly marks them as set; otherwise
				// the values from the security properties remain.
				if (parms.getSendEmptyCertRequestSet()) {
					context.setSendEmptyCertRequest(parms.getSendEmptyCertRequest());
				}
	
				if (parms.getAcceptEmptyCertRequestSet()) {
					context.setAcceptEmptyCertRequest(parms.getAcceptEmptyCertRequest());
				}
			}

		} catch (InvalidKeyException e) {
			// Key and algorithm errors are wrapped so callers see a single TLSInitException type.
			throw new TLSInitException(e);
		} catch (KeyManagementException e) {
			throw new TLSInitException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new TLSInitException(e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox TLSNioBlackBox. Current RenegPolicy set to: " + context.getRenegotiationPolicy().toString());
		} 

		if (!mode && parms != null) {
			// Client mode uses the renegotiation policy from the parameters
			if (logger.isDebugEnabled()) {
				logger.debug("TLSNioBlackBox TLSNioBlackBox. Client Mode set. Resetting regegotiation policy");
			} 
			// Only client mode replaces the context's renegotiation policy; server mode keeps the
			// current one.
			context.setRenegotiationPolicy(new TLSRenegotiationPolicy(parms.getRenegotiationPolicy()));
			if (logger.isDebugEnabled()) {
				logger.debug("TLSNioBlackBox TLSNioBlackBox. Client RenegPolicy set to: " + context.getRenegotiationPolicy().toString());
			} 
		}
		
		if (mode) {
			tls = context.getServerConnection(is, os, "server");
		} else {
			// The client identifier includes the peer address and port when setPeerInfo was called
			// first, for example "client" + host + "|" + port; otherwise it is plain "client".
			tls = context.getClientConnection(is, os, (peerInfo == null)?
					"client" :
					("client" + peerInfo.getInetAddress().getHostAddress() + "|" + peerInfo.getPort()));
		}

		if (logger.isDebugEnabled() && !mode) {
			logger.debug("SessionDB unique string is: " + 
					((peerInfo == null)?
					"client" :
					("client" + peerInfo.getInetAddress().getHostAddress() + "|" + peerInfo.getPort()))
			);
		}


		if (parms != null) {
			// Session creation is left at the connection default when no parms were given.
			tls.setEnableSessionCreation(parms.isSessionReuseAllowed());
		}

		if (cipher != null) {
			for (int i = 0; i < cipher.length; i++) {
				if (logger.isDebugEnabled()) {
					logger.debug("The cipher is "+cipher[i]);
				}

			}
			// A list from setTLSMParms takes precedence over the parms cipher suites; with
			// neither, the connection defaults remain.
			tls.setEnabledCipherSuites(cipher);
		} else if (parms != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Use the parm to set");
			}
			tls.setEnabledCipherSuites(parms.getCipherSuites());
		}
		
		// Client authentication is set only in server mode, and the parms value takes precedence
		// over the clientAuth field.
		if( mode ) {
			if (parms != null) {
				tls.setNeedClientAuth(parms.getClientAuth());
			} else {
				tls.setNeedClientAuth(clientAuth);
			}
		}

		if (check != null) {
			// The trust manager is installed only when a check was built by one of the parameter
			// setters.
			context.setTrustManager(check, internalTrusted);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("TLSNioBlackBox TLSNioBlackBox tls.getRenegotiationPolicy() = " + tls.getRenegotiationPolicy());
		} 

		if (logger.isDebugEnabled()) {
			logger.debug("Exit init with clientAuth value " + clientAuth);
		}
	}

	/**
	 * Get the clear byte stream
	 * @return InputSSLIO
	 */
	public InputSSLIO getClearInputSSLIO()
	{
		return is;
	}

	/**
	 * Get the clear byte stream
	 * @return OutputSSLIO
	 */
	public OutputSSLIO getClearOutputSSLIO()
	{
		return os;
	}
	
	/**
	 * Get the encrypted input stream.
	 * 
	 * @return InputSSLIO - readable input stream of decrypted data.
	 */
	public InputSSLIO getInputSSLIO() {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting encrypted in stream ");
		}
		// Requires init() to have run; before that tls is null.
		return tls.getInputSSLIO();
	}

	/**
	 * Get the encrypted output stream.
	 * 
	 * @return OutputSSLIO - writable output stream for encrypting data.
	 */
	public OutputSSLIO getOutputSSLIO() {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting encrypted out stream ");
		}
		return tls.getOutputSSLIO();

	}

	public void close() {
		try {
			// tls is set to null only if its close fails, and the clear output stream is still
			// closed afterwards; the clear input stream is not closed here.
			tls.close();
		} catch (Exception e) {
			tls = null;
			PlatformFactory.getLogger().debug("exception " + e.getMessage());
		}

		try {
			os.close();
		} catch (Exception e) {
			PlatformFactory.getLogger().debug("Closing the clear stream");
		}
	}

	public void addHandshakeListener(TLSHandshakeCompletedListener listener)
			throws TLSInitException {
		// Listeners can be added only after init() has created the connection.
		if (tls != null) {
			tls.addHandshakeCompletedListener(listener);
		} else {
			throw new TLSInitException("Not initialized yet");
		}
	}

	public Certificate[] getCertificate() {
		Certificate[] certs = null;
		// Returns null before init(); afterwards the peer chain comes from the current session.
		if (tls != null) {
			certs = tls.getSession().getPeerCertificates();
		}
		return certs;
	}

	private static Properties safeClone(Properties props)
	{
		// Properties.clone makes a shallow copy of the table; null passes through as null.
		return (Properties)(props == null ? null : props.clone());
	}

	/**
	 * Must be called before init() to affect the client connection identifier.
	 */
	public void setPeerInfo(PeerInfo peerInfo) {
		this.peerInfo = peerInfo;
	}

}
