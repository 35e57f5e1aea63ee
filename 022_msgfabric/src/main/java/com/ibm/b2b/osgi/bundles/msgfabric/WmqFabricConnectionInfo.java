/*
 * Describes a client connection to an MQ message fabric: host, port, channel, queue manager,
 * credentials, an optional connection name list and optional SSL certificate names with a cipher
 * spec. getConnectionInfo parses a configuration Properties into an instance, and
 * setConnectionProperties writes the settings back into a Properties the fabric reads, ending in
 * setSslProperties. When any SSL setting is present, setSslProperties looks up certificates by
 * name through findCACert, findTrustedCert and initClientCertStore, builds an SSLSocketFactory and
 * maps the cipher spec to a suite name through a static table. getFactoryKey, equals and hashCode
 * let instances be compared or used as keys.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQConfigurationConstants;
import com.ibm.b2b.services.Utils;
import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class WmqFabricConnectionInfo extends FabricConnectionInfo {

	private String hostName;
	private String port;
	private String channel;
	private String queueManager;
	private String userName;
	private String password;
	private String connectionNameList;
	/**
	 * Names looked up in the CA certificate store; null when SSL is off or no CACertName.length
	 * entry was given.
	 */
	private String[] caCertNames;
	private String[] trustedCertNames;
	private String clientCertName;
	private String cipherSpec;

	/**
	 * Written after every field in getFactoryKey, including the NONE and NotSet placeholders.
	 */
	private static final char SEPARATOR = '_';

	private static final String CA_CERT_NAME_LENGTH = "CACertName.length";
	private static final String CA_CERT_NAME_PREFIX = "CACertName.";

	private static final String TRUSTED_CERT_NAME_LENGTH = "TrustedCertName.length";
	private static final String TRUSTED_CERT_NAME_PREFIX = "TrustedCertName.";

	/**
	 * Static table filled once at class load and only read afterwards; setSslProperties rejects
	 * any cipher spec that is not one of its keys.
	 */
	private static Map<String,String> cipherSpecToSuiteMapping = new HashMap<String,String>();
	// Populate SSL cipher spec to suite mapping.
	static {
		cipherSpecToSuiteMapping.put("NULL_MD5", "SSL_RSA_WITH_NULL_MD5");
		cipherSpecToSuiteMapping.put("NULL_SHA", "SSL_RSA_WITH_NULL_SHA");
		cipherSpecToSuiteMapping.put("RC4_MD5_EXPORT", "SSL_RSA_EXPORT_WITH_RC4_40_MD5");
		cipherSpecToSuiteMapping.put("RC4_MD5_US", "SSL_RSA_WITH_RC4_128_MD5");
		cipherSpecToSuiteMapping.put("RC4_SHA_US", "SSL_RSA_WITH_RC4_128_SHA");
		cipherSpecToSuiteMapping.put("RC2_MD5_EXPORT", "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5");
		cipherSpecToSuiteMapping.put("DES_SHA_EXPORT", "SSL_RSA_WITH_DES_CBC_SHA");
		cipherSpecToSuiteMapping.put("RC4_56_SHA_EXPORT1024", "SSL_RSA_EXPORT1024_WITH_RC4_56_SHA");
		cipherSpecToSuiteMapping.put("DES_SHA_EXPORT1024", "SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA");
		cipherSpecToSuiteMapping.put("TRIPLE_DES_SHA_US", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
		cipherSpecToSuiteMapping.put("TLS_RSA_WITH_AES_128_CBC_SHA", "SSL_RSA_WITH_AES_128_CBC_SHA");
		cipherSpecToSuiteMapping.put("TLS_RSA_WITH_AES_256_CBC_SHA", "SSL_RSA_WITH_AES_256_CBC_SHA");
		// The single asterisk is stored unchanged as the cipher suite property by
		// setSslProperties.
		cipherSpecToSuiteMapping.put("AES_SHA_US", "*");
		cipherSpecToSuiteMapping.put("TLS_RSA_WITH_DES_CBC_SHA", "SSL_RSA_WITH_DES_CBC_SHA");
		cipherSpecToSuiteMapping.put("TLS_RSA_WITH_3DES_EDE_CBC_SHA", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
		cipherSpecToSuiteMapping.put("FIPS_WITH_DES_CBC_SHA", "SSL_RSA_FIPS_WITH_DES_CBC_SHA");
		cipherSpecToSuiteMapping.put("FIPS_WITH_3DES_EDE_CBC_SHA", "SSL_RSA_FIPS_WITH_3DES_EDE_CBC_SHA");
	}

	private static Logger logger = Utils.getMsgFabricLogger();

	/**
	 * Fields are assigned before validation, and only hostName, port, channel and queueManager are
	 * required non-empty; the credentials and SSL arguments may be null or empty.
	 */
	public WmqFabricConnectionInfo(String type, 
			String hostName, 
			String port, 
			String channel,
			String queueManager, 
			String userName,
			String password, 
			String connectionNameList, 
			String[] caCertNames,
			String[] trustedCertNames,
			String clientCertName,
			String cipherSpec) {

		super(type);

		// Validate and copy incoming constructor parameters.
		this.hostName = hostName;
		this.port = port;
		this.channel = channel;
		this.queueManager = queueManager;
		this.userName = userName;
		this.password = password;
		this.connectionNameList = connectionNameList;
		this.caCertNames = caCertNames;
		this.trustedCertNames = trustedCertNames;
		this.clientCertName = clientCertName;
		this.cipherSpec = cipherSpec;

		if ((hostName == null) || (hostName.length() == 0)) { 
			throw new IllegalArgumentException("hostName is required - it can't be null or empty!"); 
		}

		if ((port == null) || (port.length() == 0)) { 
			throw new IllegalArgumentException("port is required - it can't be null or empty!"); 
		}

		if ((channel == null) || (channel.length() == 0)) { 
			throw new IllegalArgumentException("channel is required - it can't be null or empty!"); 
		}

		if ((queueManager == null) || (queueManager.length() == 0)) { 
			throw new IllegalArgumentException("queueManager is required - it can't be null or empty!"); 
		}

		// A null name list becomes empty because hashCode calls hashCode on it directly;
		// writeString prints NotSet for both forms, so getFactoryKey is unchanged.
		if (connectionNameList == null) { 
			this.connectionNameList = ""; 
		}      
	}

	/**
	 * Empty strings, not missing keys, are written for user id, passphrase and password, so a
	 * value already in props under those keys is always replaced.
	 */
	public void setConnectionProperties(Properties props) {

		props.put("messagefabric.configuration.type", "webspheremq");
		props.put(WebsphereMQConfigurationConstants.WMQ_HOST_NAME, hostName);
		props.put(WebsphereMQConfigurationConstants.WMQ_PORT, port);
		props.put(WebsphereMQConfigurationConstants.WMQ_CHANNEL, channel);
		props.put(WebsphereMQConfigurationConstants.WMQ_QUEUE_MANAGER, queueManager);

		if ((userName != null) && (userName.length() > 0)) {
			props.put(WebsphereMQConfigurationConstants.USERID, userName);
		} else {
			props.put(WebsphereMQConfigurationConstants.USERID, "");
		}

		// Fall back to the passphrase already in props when none is set on this info.
		String passphrase = getPassphrase();
		if ((passphrase == null) || (passphrase.length() == 0)) {
			passphrase = props.getProperty("passphrase");
		}

		if ((passphrase != null) && (passphrase.length() > 0)) {
			props.put("passphrase", passphrase);
		} else {
			props.put("passphrase","");    
		}

		if ((password != null) && (password.length() > 0)) {
			props.put(WebsphereMQConfigurationConstants.PASSWORD, password);
		} else {
			props.put(WebsphereMQConfigurationConstants.PASSWORD, "");
		}

		// The reconnect option is only added alongside a non-empty connection name list.
		if ((connectionNameList != null) && (connectionNameList.length() > 0)) {
			props.put(WebsphereMQConfigurationConstants.WMQ_CONNECTION_NAME_LIST, connectionNameList);
			props.put("XMSC_WMQ_CLIENT_RECONNECT_OPTIONS", new Integer(16777216));
		}

		// Adds nothing when all four SSL settings are null, and may throw IllegalStateException or
		// IllegalArgumentException from the SSL setup.
		setSslProperties(props, caCertNames, trustedCertNames, clientCertName, cipherSpec);
	}

	/**
	 * Only type, host, port, channel and queue manager are compared; two instances differing just
	 * in user name, name list or SSL settings are equal.
	 */
	public boolean equals(Object that) {
		if(this == that) {
			return true;
		}

		if(!(that instanceof WmqFabricConnectionInfo)) {
			return false;
		}

		WmqFabricConnectionInfo other = (WmqFabricConnectionInfo)that;

		boolean equality = getType().equals(other.getType());
		equality = equality && hostName.equals(other.hostName);
		equality = equality && port.equals(other.port);
		equality = equality && channel.equals(other.channel);
		equality = equality && queueManager.equals(other.queueManager);

		return equality;
	}

	/**
	 * Builds a base-31 polynomial over the fields in a fixed order; null optional fields are
	 * skipped rather than contributing a constant.
	 */
	public int hashCode() {
		int hash = 1;
		hash = hash * 31 + getType().hashCode();
		hash = hash * 31 + hostName.hashCode();
		hash = hash * 31 + port.hashCode();
		hash = hash * 31 + channel.hashCode();
		hash = hash * 31 + queueManager.hashCode();
		hash = hash * 31 + connectionNameList.hashCode();

		if(caCertNames != null) {
			hash = hash * 31 + calcStringArrayHashCode(caCertNames);
		}

		if(trustedCertNames != null) {
			hash = hash * 31 + calcStringArrayHashCode(trustedCertNames);
		}

		if(clientCertName != null) {
			hash = hash * 31 + clientCertName.hashCode();
		}

		if(cipherSpec != null) {
			hash = hash * 31 + cipherSpec.hashCode();
		}

		return hash;
	}

	/**
	 * Order matters and every element must be non-null; for {"a","b"}: 1*31+97 = 128, then
	 * 128*31+98 = 4066.
	 */
	private int calcStringArrayHashCode(String[] values) {
		int hash = 1;

		for(int i = 0; i < values.length; i++) {
			hash = hash * 31 + values[i].hashCode();
		}

		return hash;
	}

	/**
	 * Fields appear in a fixed order, each followed by '_', except the password, which is written
	 * only as its hash code with no separator and so must be non-null. Host "h", port "1414",
	 * channel "C", queue manager "Q", no user, empty password and no SSL gives
	 * "webspheremq_h_1414_C_Q_NotSet_0NotSet_NONE_NONE_NotSet_NotSet_".
	 */
	public String getFactoryKey() {

		// Builds a key from the connection settings; identical settings yield identical keys.

		StringBuffer sb = new StringBuffer();
		writeString(sb,"webspheremq");
		writeString(sb,hostName);
		writeString(sb,port);
		writeString(sb,channel);
		writeString(sb,queueManager);
		writeString(sb,userName);
		sb.append(password.hashCode());
		writeString(sb,connectionNameList);
		writeList(sb, caCertNames);
		writeList(sb, trustedCertNames);
		writeString(sb, clientCertName);
		writeString(sb, cipherSpec);

		return sb.toString();
	}

	private void writeString(StringBuffer buffer, String value) {
		// Writes a string to the buffer.  If the value is null or of zero-length, it writes "NotSet"
		// to the buffer.  The aim here is to make debugging easier.
		if((value == null) || (value.length() == 0)) {
			buffer.append("NotSet");
		} else {
			buffer.append(value);
		}

		buffer.append(SEPARATOR);	
	}

	/**
	 * Null and empty arrays both write "NONE_"; otherwise names are joined with commas, so
	 * {"a","b"} writes "a,b_", and a null element is appended as the text "null".
	 */
	private void writeList(StringBuffer buffer, String[] names) {
		if ((names == null) || (names.length == 0)) {
			buffer.append("NONE");
			buffer.append(SEPARATOR);
			return;
		}

		// Iterate over the list and write each cert name.
		for (int i = 0; i < names.length; i++) {
			if (i != 0) {
				buffer.append(",");
			}
			buffer.append(names[i]);
		}
		buffer.append(SEPARATOR);
	}

	/**
	 * Constructs and returns the connection info from the provided properties.  
	 * Throws IllegalArgumentException if the configuration is not for WebSphere MQ
	 * or carries no passphrase.
	 */
	public static WmqFabricConnectionInfo getConnectionInfo(Properties props) {
		// A missing type fails the check too, because equalsIgnoreCase returns false for null.
		String type = (String)props.get("ConfigurationType");
		WmqFabricConnectionInfo info;

		if(!"webspheremq".equalsIgnoreCase(type)) {
			throw new IllegalArgumentException("The configuration is not for Wmq");
		}

		String passphrase = props.getProperty("passphrase");

		// Only a missing key is rejected; an empty passphrase passes. The passphrase itself is not
		// stored on the instance.
		if(passphrase == null) {
			throw new IllegalArgumentException("Must pass a passphrase in fabric configuration parameters. Can't be null or empty");
		}

		// Missing user id or password become empty strings, which keeps password non-null for
		// getFactoryKey.
		String userName = (props.get("UserId") == null) ? "" : (String)props.get("UserId");
		String password = (props.get("UserPassword") == null) ? "" : (String)props.get("UserPassword");

		// These attributes are optional - initialize them to null.
		String[] caCertNames = null;
		String[] trustedCertNames = null;
		String clientCertName = null;
		String cipherSpec = null;

		// Missing host, port, channel or queue manager arrive as null and make the constructor
		// throw IllegalArgumentException.
		String hostName = (String)props.get("HostName");
		String port = (String)props.get("Port");
		String channel = (String)props.get("Channel");
		String queueMgr = (String)props.get("QueueManager");
		String connectionNameList = (String)props.get("ConnectionNameList");
		String useSSL = (String)props.get("UseSSL");

		// The four SSL settings are read only when UseSSL is "true" in any case; otherwise they
		// stay null and setSslProperties later returns without adding anything.
		if("true".equalsIgnoreCase(useSSL)) {
			caCertNames = processNameList(props, "CACertName");
			trustedCertNames = processNameList(props, "TrustedCertName");
			clientCertName = (String)props.get("SystemCertName");
			cipherSpec = (String)props.get("CipherSpec");
		}

		info = new WmqFabricConnectionInfo(type, hostName, port, channel, queueMgr, userName, password, connectionNameList,
				caCertNames, trustedCertNames, clientCertName, cipherSpec);

		return info;
	}

	/**
	 * Any UseSSL value other than "true", ignoring case, returns without touching props; the
	 * settings are read from config but written into props.
	 */
	public static void setSslProperties(Properties props, Properties config) {

		// Determine if SSL is required.
		//    If UseSSL is true or false, use that value.  If we can't get a UseSSL value, return.
		String useSSL = config.getProperty("UseSSL");    
		if((useSSL == null) || (useSSL.length() == 0) || (useSSL.equalsIgnoreCase("false"))) {      
			// SSL is not required or SSL setting specified is false, so just return.    
			return;
		} else if(!(useSSL.equalsIgnoreCase("true"))) {
			return;
		}


		// Read the configured SSL settings.
		String[] caCertNames = processNameList(config, "CACertName");

		String[] trustedCertNames = processNameList(config, "TrustedCertName");

		String clientCertName = (String)config.get("SystemCertName");

		String cipherSpec = (String)config.get("CipherSpec");
		
		setSslProperties(props, caCertNames, trustedCertNames, clientCertName, cipherSpec);

	}

	/**
	 * Returns early only when all four settings are null. Otherwise a trust store, a key manager
	 * and an SSL context are built, and any exception from these steps is logged and rethrown as
	 * IllegalStateException. The cipher spec is mapped last, and both entries are put only after
	 * that mapping succeeds, so props gets both SSL entries or neither.
	 */
	public static void setSslProperties(Properties props, String[] caCertNames, String[] trustedCertNames, String clientCertName, String cipherSpec) {
		if((caCertNames == null) && (trustedCertNames == null) && (clientCertName == null) && (cipherSpec == null)) {
			return;
		}

		// Create a new SSL socket factory.
		SSLSocketFactory sslSocketFactory = null;

		try {      
			// Build the trust store from the configured CA and trusted certs.
			KeyStore trustStore = KeyStore.getInstance("JKS");
			// Initializes an empty in-memory store; entries can only be added after a load call.
			trustStore.load(null);
			// CA and trusted certificates share one alias space; trusted ones load second, so a
			// trusted name equal to a CA name replaces that entry.
			loadCACerts(caCertNames,trustStore);
			loadTrustedCerts(trustedCertNames,trustStore);

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);


			// Null when no system certificate by that name exists or it cannot be loaded.
			KeyStore keyStore=initClientCertStore(clientCertName);

			// The client key store may be null when no system cert is available.
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// This key password must match the one used by setKeyEntry in initClientCertStore, or
			// the key manager cannot read the private key.
			keyManagerFactory.init(keyStore, "password".toCharArray());

			SSLContext sslContext = SSLContext.getInstance("SSL");

			// A null SecureRandom makes the context use its default source of randomness.
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
			sslSocketFactory = sslContext.getSocketFactory();

		} catch(Exception ex) {
			logger.logException("Encountered an exception while attempting to setup SSL connection.", ex);
			throw new IllegalStateException("Unable to set up SSL connection.", ex);
		}

		// Get the desired cipher suite string named by this cipherSpec.
		String cipherSuite = cipherSpecToSuiteMapping.get(cipherSpec);
		if (cipherSuite == null) {
			logger.logError("Unable to map cipher spec to a cipher suite!");
			throw new IllegalArgumentException("Unable to map cipher spec to a cipher suite: " + cipherSpec);
		}

		// Now set the properties on the connection info.
		props.put("messagefabric.jms.webspheremq.XMSC_WMQ_SSL_SOCKET_FACTORY", sslSocketFactory);
		props.put("messagefabric.jms.webspheremq.XMSC_WMQ_SSL_CIPHER_SUITE", cipherSuite);      
	}

	/**
	 * Each name becomes its own alias, and a repeated name overwrites the earlier entry. The first
	 * exception stops the loop; certificates already added stay and the rest are skipped, with the
	 * error logged rather than thrown.
	 */
	private static void loadCACerts(String[] certNames,KeyStore store) {
		if((certNames == null) || (certNames.length == 0)) {
			return;
		}

		try {        
			int numCerts = certNames.length;
			for(int i = 0; i < numCerts; i++) {
				String certName = certNames[i];
				Certificate cert = findCACert(certName);
				store.setCertificateEntry(certName,cert);
			}      
		} catch(Exception e) {
			logger.logException("Unable to load CA certs due to the following exception.", e);
		}      
	}

	/**
	 * Same handling as loadCACerts, but resolving names against the trusted certificate store.
	 */
	private static void loadTrustedCerts(String[] certNames,KeyStore store) {
		if((certNames == null) || (certNames.length == 0)) {
			return;
		}

		try {        
			int numCerts = certNames.length;
			for(int i = 0; i < numCerts; i++) {
				String certName = certNames[i];
				Certificate cert = findTrustedCert(certName);
				store.setCertificateEntry(certName,cert);
			}      
		} catch(Exception e) {
			logger.logException("Unable to load trusted certs due to the following exception.", e);
		}      
	}

	/**
	 * Scans the id-and-name listing for the first exact, case-sensitive name match, then loads the
	 * full record by its object id to get the certificate. Returns null when no name matches or on
	 * any exception, which is logged.
	 */
	public static Certificate findTrustedCert(String name) {
		boolean found = false;
		TrustedCertificateInfo certInfo = null;
		Certificate cert = null;

		try {
			LinkedList certsInDB = TrustedCertificateInfo.listIdAndName();
			Iterator certIter = certsInDB.iterator();

			while(certIter.hasNext()) {
				TrustedCertificateInfo tci = (TrustedCertificateInfo)certIter.next();
				String tciName = tci.getName();
				if(tciName.equals(name)) {
					String certID = tci.getObjectID();
					certInfo = new TrustedCertificateInfo(certID);
					found = true;
					break;
				}
			}

			if(found) {
				cert = certInfo.getRawCertificate();
			} 

			return cert;
		} catch(Exception ex) {
			logger.logException("An exception occurred while trying to fine the trusted cert named = " + name + ".",ex);
			cert = null;
		}

		return cert;
	} 

	/**
	 * Same lookup as findTrustedCert, run against the CA certificate listing.
	 */
	public static Certificate findCACert(String name) {
		boolean found = false;
		CACertificateInfo certInfo = null;
		Certificate cert = null;

		try {
			LinkedList certsInDB = CACertificateInfo.listIdAndName();
			Iterator certIter = certsInDB.iterator();

			while(certIter.hasNext()) {
				CACertificateInfo cci = (CACertificateInfo)certIter.next();
				String cciName = cci.getName();
				if(cciName.equals(name)) {
					String certID = cci.getObjectID();
					certInfo = new CACertificateInfo(certID);
					found = true;
					break;
				}
			}

			if(found) {
				cert = certInfo.getRawCertificate();
			} 

			return cert;
		} catch(Exception ex) {
			logger.logException("An exception occurred while trying to find the trusted cert named = " + name + ".",ex);
			cert = null;
		}

		return cert;
	}

	/**
	 * Returns a store only when the named private key record exists and yields both a certificate
	 * and a key; every other case, including an exception, gives null. The key entry is stored
	 * under the same name with the chain from getCertificates, using the password that
	 * setSslProperties passes to the key manager.
	 */
	public static KeyStore initClientCertStore(String name) {
		Certificate cert = null;
		KeyStore keyStore = null;
		PrivateKey pKey = null;


		PrivateKeyInfo pki = PrivateKeyInfo.getInstanceByName(null,name);

		if(pki == null) {
			return null;
		}

		try {
			cert = pki.getCertificate();
			pKey = pki.getPrivateKey();
			keyStore = KeyStore.getInstance("JKS");
			keyStore.load(null,"password".toCharArray());

			if((cert != null) && (pKey != null)) {
				keyStore.setCertificateEntry(name,cert);
				keyStore.setKeyEntry(name, pKey, "password".toCharArray(), pki.getCertificates());
				return keyStore;
			}        
		} catch(Exception ex) {
			logger.logException("An exception occurred while trying to load the system cert and key named = " + name + ".",ex);
			return null;
		}

		return null;
	}

	/**
	 * Reads prefix.length, then entries prefix.1 through prefix.N; CACertName.length=2 with
	 * CACertName.1="root" and CACertName.2="inter" yields {"root","inter"}. Returns null when the
	 * length is missing, not a number (logged), zero or negative.
	 */
	private static String[] processNameList(Properties props, String namePrefix) {
		String nameLen = namePrefix + ".length";
		String nameLength = (String)props.get(nameLen);
		String[] nameList = null;
		int nameSize = 0;

		if(nameLength == null) {
			return null;
		}

		try {
			nameSize = Integer.parseInt(nameLength);
		} catch(NumberFormatException nfe) {
			logger.logException("Error while trying to read a list of objects from the UI.", nfe);
			return null;
		}

		if(nameSize > 0) {
			nameList = new String[nameSize];

			for(int i = 0; i < nameSize; i++) {
				// Indices in the properties are 1-based; a missing entry leaves a null element in
				// the array.
				String name = namePrefix + "." + (i + 1);
				String certName = (String)props.get(name);
				nameList[i] = certName;
			}

			return nameList;
		}

		return null;
	}
}
