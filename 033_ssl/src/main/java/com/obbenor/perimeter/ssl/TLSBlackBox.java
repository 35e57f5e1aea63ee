/*
 * Wraps a pair of plain streams in a TLS connection that acts as server or client according to
 * mode. A constructor builds a TLSContext bound to a static session database for that side, with
 * flags from the security properties. Then setTLSParms or setTLSMParms supplies identity, trust,
 * cipher suites and a peer checker, and init loads them and creates the connection.
 * getInputStream, getOutputStream, close and addHandshakeListener use the connection that only
 * init creates, so init must run first, after mode and parameters are set.
 */
package com.obbenor.perimeter.ssl;

import com.certicom.tls.DefaultTLSSessionDB;
import com.certicom.tls.TLSConnection;
import com.certicom.tls.TLSContext;
import com.certicom.tls.TLSRenegotiationPolicy;
import com.certicom.tls.TLSSessionDB;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.security.provider.SCIRandom;
import com.trustpoint.asn.utils.TextConverterUtils;
import com.trustpoint.utils.Encodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TLSBlackBox
{

	private static final String CLASS_NAME = "TLSBlackBox";

	/**
	 * These are the security property names for the four public flags below; fetchBooleanProperty
	 * reads each one in internalInit.
	 */
	public static final String m_ssAcceptEmptyCertRequestsPropName 			= "AcceptEmptyCertRequests";
	public static final String m_ssSendEmptyCertRequestsPropName   			= "SendEmptyCertRequests";
	public static final String m_ssIsStrongCipherSuiteLimited				= "IsStrongCipherSuiteLimited";
	public static final String m_ssTurnOnSSLRecordLog						= "TurnOnSSLRecordLog";

	InputStream is;
	OutputStream os;
	boolean mode; // server is true, client is false
	TLSConnection tls;
	TLSContext context;

	/**
	 * init uses this only in server mode, and only when no ITLSParms has been set.
	 */
	private boolean clientAuth;

	private final boolean debug = false;
	static final Logger logger = PlatformFactory.getLogger();
	private ITLSParms parms;
	/**
	 * This is set only by setTLSMParms; when non-null, init enables these suites instead of the
	 * ITLSParms suites.
	 */
	private String[] cipher;
	/**
	 * This holds the encoded bytes of each object decoded by the latest duplicate call; init
	 * passes it with check to setTrustManager.
	 */
	private final ArrayList<byte[]> internalTrusted = new ArrayList<byte[]>();
	/**
	 * This is built by setTLSParms or setTLSMParms; while it is null, init installs no trust
	 * manager.
	 */
	private ITLSCheck check;

	/**
	 * These are false unless their property is "true" in any case.
	 */
	public boolean m_bAcceptEmptyCertRequests;
	public boolean m_bSendEmptyCertRequests;
	public boolean m_bIsStrongCipherSuiteLimited;
	public boolean m_bTurnOnSSLRecordLog;


	/**
	 * The locks and databases are static, so every instance on the same side shares one session
	 * database. The locks are held only while a context is pointed at that database.
	 */
	static final Object serverSync = new Object();
	static final Object clientSync = new Object();
	static final TLSSessionDB serverDB = new DefaultTLSSessionDB();
	static final TLSSessionDB clientDB = new DefaultTLSSessionDB();

	// initialize system-wide-session-db-size
    private static final IntConfigValue sessionDbSize = new IntConfigValue("*.SslSessionDatabaseSize", 4096, 1024, 16384) ;
    private static final IntConfigValue sessionDbTimeoutSeconds = new IntConfigValue("*.SslSessionDatabaseTimeoutSeconds", 3600, 30, 24 * 3600);
    
	/**
	 * Configures the behaviour of generation of RSA keys for use with RSA key exchange of CipherSuites like
	 * TLS_RSA_EXPORT_WITH_DES40_CBC_SHA etc.
	 */
	public static final String m_rsaExportKeySize = "RsaExportKeySize";
	/**
	 * The logger is declared above this field, so it is already set when lookupIntProperty logs a
	 * parse error during class loading.
	 */
	public static final int RSA_EXPORT_KEY_SIZE = lookupIntProperty(PlatformFactory.instance().getSecurityController().getSecurityProperties(), m_rsaExportKeySize, 512);

	static {
		// A failure while checking or enabling FIPS mode is only logged at debug level; the
		// session database sizing below still runs.
		try {
			if(PlatformFactory.instance().getSecurityController().isFIPSMode()){
				TLSContext.enableFIPSMode();
			}
		} catch (Exception e) {
			if ( logger.isDebugEnabled() ) {
				logger.debug(e);
			}
		}
		// Both sides get the same size limit and session lifetime from the shared config values.
		serverDB.setMaxDBSize(sessionDbSize.value());
		serverDB.setSessionTTL(sessionDbTimeoutSeconds.value());
		clientDB.setMaxDBSize(sessionDbSize.value());
		clientDB.setSessionTTL(sessionDbTimeoutSeconds.value());
	}

    /**
     * mode is still false here, so internalInit binds the client session database; the streams and
     * mode come later through setStream.
     */
    public TLSBlackBox()
    {
        internalInit();
    }

    //This is to convert the decoded trusted input stream to encoded byte[]
    public InputStream duplicate(InputStream is) throws TLSInitException{
        try{
        // It reads the byte count that available() reports in one read, decodes those bytes,
        // records each decoded object's encoding, and returns a fresh stream over the same bytes
        // so the caller can still load them.
        byte[] in = new byte[is.available()];
        is.read(in);
        Encodable[] encs = TextConverterUtils.decode(new ByteArrayInputStream(in));
        // Each call replaces the previous list, so the last trusted set loaded is the one init
        // hands to the trust manager.
        internalTrusted.clear();
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        for (Encodable enc : encs)
        {
            enc.encode(bas);
            internalTrusted.add(bas.toByteArray());
            // reset empties the buffer between objects; without it the second entry would hold the
            // first object's bytes followed by the second's.
            bas.close();
            bas.reset();
        }
        return new ByteArrayInputStream(in);
        } catch (Exception e) {
	        if ( logger.isDebugEnabled() ) {
	            logger.debug(e);
	        }
    		// Any failure while reading, decoding or encoding surfaces as TLSInitException.
    		throw new TLSInitException(e);
        }
    }

	/**
	 * This is final because a constructor calls it, which keeps a subclass override from running
	 * on a half-built object.
	 */
	public final void internalInit()
	{
		context = new TLSContext();

		// The context's own database is kept so that it can be restored below.
		TLSSessionDB newDB = context.getSessionDB();
		// The database is chosen from mode as it stands at this moment; setStream changing mode
		// later does not rebind it.
		if (mode)
		{
			synchronized(serverSync)
			{
				context.setSessionDB(serverDB);
			}
		}
		else
		{
			synchronized(clientSync)
			{
				context.setSessionDB(clientDB);
			}
		}

		String noresumableStr = System.getProperty("NOSSLSESSIONRESUMPTION");
		// When the system property parses as true (case-insensitive), the context goes back to its
		// own private database, so sessions are not shared across connections.
		if (Boolean.parseBoolean(noresumableStr))
		{
			System.out.println("Test Only, no session resumption");
			context.setSessionDB(newDB);
		}

		Properties props = PlatformFactory.instance().getSecurityController().getSecurityProperties();

		// With no properties, the four flags keep their current values, which are false on a new
		// instance.
		if (props != null)
		{
			m_bAcceptEmptyCertRequests = fetchBooleanProperty(props, m_ssAcceptEmptyCertRequestsPropName);
			m_bSendEmptyCertRequests   = fetchBooleanProperty(props, m_ssSendEmptyCertRequestsPropName);
			m_bIsStrongCipherSuiteLimited = fetchBooleanProperty(props, m_ssIsStrongCipherSuiteLimited);
			m_bTurnOnSSLRecordLog = fetchBooleanProperty(props, m_ssTurnOnSSLRecordLog);
		}

		// first enable debug if necessary and then set the other parameters.
		if (m_bTurnOnSSLRecordLog) {
			context.setDebugFlag();
		}

		context.setX509BasicConstraintBug(true);
		context.setAcceptEmptyCertRequest(m_bAcceptEmptyCertRequests);
		context.setSendEmptyCertRequest(m_bSendEmptyCertRequests);
		context.setIsStrongCipherSuiteLimited(m_bIsStrongCipherSuiteLimited);
		// If the platform generator cannot be obtained for any reason, an unseeded SCIRandom is
		// used instead.
		try {
			context.setRNG(PlatformFactory.instance().getSecurityController().getRandomNumberGenerator());
		} catch (Exception e) {
			context.setRNG(SCIRandom.getRandomWithoutSeed());
		}
	}

    /**
     * The default is "false" for a missing property. For example, "TRUE" gives true, while "yes"
     * or "1" give false.
     */
    private boolean fetchBooleanProperty(Properties props, String propName) {
        String ssTemp = props.getProperty(propName, "false");
        if(ssTemp.compareToIgnoreCase("true") == 0)
            return true;
        else
            return false;
    }

   /**
    * For example, "1024" gives 1024, a missing property gives the default, and "abc" logs an error
    * and gives the default.
    */
   private static int lookupIntProperty(Properties props, String propertyName, int defaultValue)
    {
       int result = defaultValue;
       String text = props.getProperty(propertyName);
       if (text != null) {
           try {
               result = Integer.parseInt(text);
           } catch (NumberFormatException ignore) {
        	   logger.error(String.format(
                   "Could not parse security.property value %s=%s -- using %d",
                   propertyName, text, defaultValue));
               result = defaultValue;
           }
       }
       return result;
    }

    /**
     * The Boolean is unboxed, so a null mode throws NullPointerException. The context is not
     * rebuilt, so its session database stays as chosen at construction.
     */
    public void setStream(InputStream is, OutputStream os, Boolean mode)
    {
        this.is = is;
        this.os = os;
		this.mode = mode.booleanValue();
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox mode is " + this.mode);
		}
    }

    public TLSBlackBox(InputStream is, OutputStream os, boolean mode)
    {
    	// mode is set before internalInit so that the session database matches the side.
    	this.mode = mode;
        internalInit();
        this.is = is;
        this.os = os;
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox mode is " + mode);
		}
    }

    public TLSContext getContext()
    {
        return context;
    }

    /**
     * The parameters are kept for init to read. Only the hello protocol and the peer checker are
     * applied now, and unlike setTLSMParms there is no FIPS override of the protocol.
     */
    public void setTLSParms(ITLSParms parms)
    {
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox setTLSParms is entered");
		}
		this.parms = parms;
		context.setHelloProtocol(parms.getHelloProtocol());
        check =  PlatformFactory.instance().makeTLSCheck(parms.getHost(),
        		parms.getOrg(), parms.getOrgUnit(),
                 parms.doDNameChecking(),
				parms.getDirect() != null? new ByteArrayInputStream(parms.getDirect()) : null,
				parms.getAllowExpiredCert());
    }

    /**
     * Unlike setTLSParms, this loads identity and trust into the context immediately. A key, trust
     * or algorithm failure is only logged, and the remaining steps still run. requireDCheck,
     * allowExpiredCert and cipher must be non-null, and pass must be non-null when keycert is
     * given.
     */
    public void setTLSMParms(String protocol,
    		String host, String org1, String orgUnit, Boolean requireDCheck, InputStream direct, Boolean allowExpiredCert,
    		InputStream keycert,
    		String pass,
    		InputStream trusted,
    		String[] cipher)
    {
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox setTLSMParms is entered");
		}

    	context.setHelloProtocol(protocol);
		// In FIPS mode the requested protocol is replaced with "TLS1-ONLY".
		if(PlatformFactory.instance().getSecurityController().isFIPSMode()){
			context.setHelloProtocol("TLS1-ONLY");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox setTLSMParms is " + context.getHelloProtocol());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox setTLSMParms is " + requireDCheck);
		}
        check =  PlatformFactory.instance().makeTLSCheck(host,
                 org1, orgUnit, requireDCheck.booleanValue(), direct,
                 allowExpiredCert.booleanValue());
        try {
        if(keycert!=null){

            context.loadLocalIdentity(keycert, pass.toCharArray());
        }
        if(trusted != null)
        {
			if (logger.isDebugEnabled()) {
				logger.debug("TLSBlackBox setTLSMParms is trusted is not null");
			}
		    context.loadTrustedCertificates(duplicate(trusted));
        }
        if(context != null){
        	if(logger.isDebugEnabled()){
        		logger.debug("Generating RSA export key of size " + RSA_EXPORT_KEY_SIZE);
        	}
        	// Each call generates and adds a fresh RSA export key of RSA_EXPORT_KEY_SIZE bits.
        	KeyPair kp = context.generateRSAExportKey(RSA_EXPORT_KEY_SIZE, SCIRandom.getRandomWithoutSeed());
            context.addRSAExportKey(kp);
        }
     } catch (KeyManagementException e) {
        logger.error("TLSBlackBox", e);
	} catch (TLSInitException e) {
        logger.error("TLSBlackBox", e);
	} catch (NoSuchAlgorithmException e) {
        logger.error("TLSBlackBox", e);
	} catch (InvalidKeyException e) {
        logger.error("TLSBlackBox", e);
	}
      // Cloning the array keeps later changes to the caller's array out of the suites that init
      // enables.
      this.cipher = cipher.clone();
    }

    public void setClientAuth(boolean clientAuth)
    {
        this.clientAuth =clientAuth;
    }

    public void setClientAuth(Boolean clientAuth)
    {
        this.clientAuth =clientAuth.booleanValue();
    }

    public void init() throws IOException, TLSInitException
    {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter init ");
		}
		try {
			if(parms != null)
			{
				// An explicit key and cert pair takes precedence: keycert is loaded only when the
				// pair is absent.
				if(parms.getKeycert()!= null && !parms.hasIdentityKeyAndCert()){
	                context.loadLocalIdentity(new ByteArrayInputStream(parms.getKeycert()), parms.getPass().toCharArray());
				}
				if(parms.hasIdentityKeyAndCert()){
					context.addAuthChain(parms.getIdentityCerts(), parms.getIdentityPK());
				}
                if(parms.getTrusted() != null)
                {
					if (logger.isDebugEnabled()) {
						logger.debug("TLSBlackBox trusted is " + new String (parms.getTrusted()));
					}
					// Going through duplicate both refreshes internalTrusted for the trust manager
					// and supplies the stream the context loads.
					context.loadTrustedCertificates(duplicate(new ByteArrayInputStream(parms.getTrusted())));
                }
	        	if(logger.isDebugEnabled()){
	        		logger.debug("Generating RSA export key of size " + RSA_EXPORT_KEY_SIZE);
	        	}
				KeyPair kp = context.generateRSAExportKey(RSA_EXPORT_KEY_SIZE, SCIRandom.getRandomWithoutSeed());
	            context.addRSAExportKey(kp);

		         // The ITLSParms values override the property-driven values from internalInit only
		         // when they were explicitly set.
		         if (parms.getSendEmptyCertRequestSet())
		             context.setSendEmptyCertRequest(parms.getSendEmptyCertRequest());

		         if (parms.getAcceptEmptyCertRequestSet())
		             context.setAcceptEmptyCertRequest(parms.getAcceptEmptyCertRequest());
			}
		}
		catch(Exception e)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("The certificate " + e.getMessage());
			}
			throw new TLSInitException(e);
 		}

		if (logger.isDebugEnabled()) {
			logger.debug("TLSBlackBox Current RenegPolicy set to: " +
					context.getRenegotiationPolicy().toString());
		}
		// Client mode takes the renegotiation policy from parms only when parms has been set.
		if(mode == false && parms != null) { // Client Mode
			if (logger.isDebugEnabled()) {
				logger.debug("TLSBlackBox Client Mode set. Resetting regegotiation policy");
			}
			context.setRenegotiationPolicy(new TLSRenegotiationPolicy
					(parms.getRenegotiationPolicy()));
			if (logger.isDebugEnabled()) {
				logger.debug("TLSBlackBox Client RenegPolicy set to: " +
						context.getRenegotiationPolicy().toString());
			}
		}

		// The connection is created only after the identity, trust and renegotiation settings are
		// in the context.
		if (mode)
		{
		    tls = context.getServerConnection(is, os, "server");
		}
		else
		{
		    tls = context.getClientConnection(is, os, "client");
		}

		// Session reuse is taken from parms only when parms has been set.
		if (parms != null) {
			tls.setEnableSessionCreation(parms.isSessionReuseAllowed());
			if (logger.isDebugEnabled()) {
				logger.debug("TLSBlackBox Set Session ReUse: " + parms.isSessionReuseAllowed());
			}
		}

		// Suites from setTLSMParms win over the ITLSParms suites; when neither is present, the
		// connection keeps its own default suites.
		if (cipher != null) {
			for (String aCipher : cipher) {
				if (logger.isDebugEnabled()) {
					logger.debug("The cipher is " + aCipher);
				}
			}
			tls.setEnabledCipherSuites(cipher);
		} else if (parms != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Use the parm to set");
			}
			tls.setEnabledCipherSuites(parms.getCipherSuites());
		}

		// Client authentication is requested only in server mode, and the ITLSParms value
		// overrides the clientAuth field.
		if (mode) {
			if (parms != null) {
				tls.setNeedClientAuth(parms.getClientAuth());
			} else {
				tls.setNeedClientAuth(clientAuth);
			}
		}

		if (check != null) {
			context.setTrustManager(check, internalTrusted);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exit init with clientAuth value " + clientAuth);
		}
    }


    /**
     * This returns the raw stream given to a constructor or setStream, not the TLS stream.
     */
    public InputStream getClearInputStream()
    {
        return is;
    }

    public OutputStream getClearOutputStream()
    {
        return os;
    }

    /**
     * tls is set only by init, so calling this earlier throws NullPointerException.
     */
    public InputStream getInputStream() throws IOException
    {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting encrypted in stream ");
		}
        return tls.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting encrypted out stream ");
		}
        return tls.getOutputStream();
    }

    /**
     * The TLS connection is closed before the raw output stream. If that close fails, including
     * when init never ran, tls is cleared and os is still closed. The raw input stream is not
     * closed here.
     */
    public void close()
    {
    	try {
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

    public void addHandshakeListener(com.certicom.tls.event.TLSHandshakeCompletedListener listener) throws SSLInitException
    {
        // A listener can be added only after init has created the connection.
        if (tls != null)
            tls.addHandshakeCompletedListener(listener);
        else
            throw new SSLInitException("Not initialized yet");
    }
}
