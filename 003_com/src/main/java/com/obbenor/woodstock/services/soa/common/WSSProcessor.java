package com.obbenor.woodstock.services.soa.common;

import com.obbenor.woodstock.services.soa.securitytoken.InvalidTokenException;
import com.obbenor.woodstock.util.frame.Manager;

import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Properties;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSConfig;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecSignature;
import org.w3c.dom.Document;

/**
 * The WS-Security header of outbound SOAP messages, built by WSS4J: a wsse:Security header and,
 * with a key name, an XML signature of the SOAP body made with that key of the node's system
 * certificate store (the "kcapi" properties set: kcapi.system.file, .type, .password).
 */
public class WSSProcessor {
	/** WSS4J key identifier types by the cert option index (1 DirectReference, 2 IssuerSerial, 3 KeyIdentifier). */
	private static final int[] KEY_IDENTIFIERS = { 0, WSConstants.BST_DIRECT_REFERENCE, WSConstants.ISSUER_SERIAL, WSConstants.SKI_KEY_IDENTIFIER };

	static {
		// WSS4J puts BouncyCastle second among the JCE providers, ahead of the JDK's, whose PKCS12
		// key stores then no longer open; it goes last, where WSS4J still finds it.
		WSSConfig.getNewInstance();
		Provider bc = Security.getProvider("BC");
		if (bc != null) {
			Security.removeProvider("BC");
			Security.addProvider(bc);
		}
	}

	public void buildSecurityHeader(Document dom, HashMap attachments, String privateKeyName, String securityTokenName, int certOption)
			throws WSSecurityException, InvalidTokenException {
		// No security token is defined on this node, so a named one cannot be found.
		if (securityTokenName != null)
			throw new InvalidTokenException("Unknown security token " + securityTokenName);
		WSSecHeader header = new WSSecHeader();
		header.insertSecurityHeader(dom);
		if (privateKeyName != null) {
			WSSecSignature signature = new WSSecSignature();
			signature.setUserInfo(privateKeyName, systemPassword());
			signature.setKeyIdentifierType(KEY_IDENTIFIERS[certOption]);
			signature.build(dom, systemCrypto(privateKeyName), header);
		}
	}

	/** The node's system certificate store (the "kcapi" properties set) as WSS4J's crypto, to find a key in by name. */
	public static Crypto systemCrypto(String privateKeyName) throws WSSecurityException {
		Properties kcapi = Manager.getProperties("kcapi");
		if (kcapi == null || kcapi.getProperty("kcapi.system.file") == null)
			throw new WSSecurityException(WSSecurityException.FAILURE, "noUserCertsFound", new Object[] { privateKeyName });
		Properties merlin = new Properties();
		merlin.setProperty("org.apache.ws.security.crypto.provider", "org.apache.ws.security.components.crypto.Merlin");
		merlin.setProperty("org.apache.ws.security.crypto.merlin.file", kcapi.getProperty("kcapi.system.file"));
		merlin.setProperty("org.apache.ws.security.crypto.merlin.keystore.type", kcapi.getProperty("kcapi.system.type", "PKCS12"));
		merlin.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", systemPassword());
		merlin.setProperty("org.apache.ws.security.crypto.merlin.load.cacerts", "false");
		return CryptoFactory.getInstance(merlin);
	}

	/** The password of the system store, which is also the password of its keys. */
	public static String systemPassword() {
		Properties kcapi = Manager.getProperties("kcapi");
		return kcapi == null ? "" : kcapi.getProperty("kcapi.system.password", "");
	}

	/** The XML text of the message (as SOAPDocument writes it), UTF-8, without an XML declaration. */
	public static byte[] getBytes(Document dom) {
		SOAPDocument soapDocument = new SOAPDocument();
		soapDocument.setDOM(dom);
		return soapDocument.getBytes();
	}
}
