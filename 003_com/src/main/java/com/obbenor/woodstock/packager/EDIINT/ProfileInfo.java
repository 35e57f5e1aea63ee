package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.profile.DeliveryChannelProxy;
import com.obbenor.woodstock.profile.DocExchangeProxy;
import com.obbenor.woodstock.profile.PackagingProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.profile.ProfileProxy;
import com.obbenor.woodstock.profile.TransportProxy;

import java.net.URL;

/**
 * What the EDIINT packager knows of one side of a contract, read from its profile: name,
 * identifier (AS2 name), mail address, transport (URL or mail), the digests and cipher of its
 * document exchange, its payload type and the receipt it asks for. The key and certificate names
 * are kept for IdentityInfo (keys) and TradingPartnerInfo (certificates).
 */
abstract class ProfileInfo {
	static final String[] SIGNING_ALGS = { "md5", "sha1", "sha256", "sha384", "sha512" };
	static final String[] SYMMETRIC_ALGS = { "3des", "rc2" };

	protected final EDIINTLogger m_Logger;
	protected String m_ssObjectID = null;
	public String m_ssName = null;
	public String m_ssIdentifier = null;
	public String m_ssEmailAddress = null;
	/** 1 HTTP (AS2), 0 mail (AS1). */
	public int m_iTransportMethod = 0;
	public String m_ssPostProgramOrURL = null;
	public String m_ssMTAOrWebServer = null;
	public int m_iPort = 0;
	/** Index in SIGNING_ALGS, -1 unsigned. */
	public int m_iSigningAlg = -1;
	/** Index in SYMMETRIC_ALGS; used when m_bEncrypt. */
	public int m_iSymmetricAlg = 0;
	public boolean m_bEncrypt = false;
	public boolean m_bCompress = false;
	/** 0 unsigned receipt, else 1 + index in SIGNING_ALGS. */
	public int m_iReceiptSignatureType = 0;
	public boolean m_bReceiptRequested = false;
	/** 0 synchronous, else asynchronous. */
	public int m_iReceiptDeliveryMode = 0;
	public int m_iMDNTimeoutInterval = 0;
	public String m_ssDefaultMIMEType = "application";
	public String m_ssDefaultMIMESubType = "octet-stream";
	protected String m_ssExchangeKeyName = null;
	protected String m_ssExchangeCertName = null;
	protected String m_ssSigningKeyName = null;
	protected String m_ssSigningCertName = null;

	ProfileInfo(EDIINTLogger aLogger) {
		m_Logger = aLogger;
	}

	public String getObjectID() {
		return m_ssObjectID;
	}

	static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(name == null ? "" : name.trim()))
				return i;
		return -1;
	}

	void load(ProfileProxy profile) throws ProfileException {
		m_ssObjectID = profile.getObjectID();
		m_ssName = profile.getEntityName();
		m_ssIdentifier = profile.getEntityIdentifier();
		m_ssEmailAddress = profile.getTransportMailID();
		TransportProxy transport = profile.getTransportProxy();
		if (transport != null) {
			if (transport.getMailID() != null)
				m_ssEmailAddress = transport.getMailID();
			m_ssExchangeKeyName = transport.getKeycertID();
			m_ssExchangeCertName = transport.getUsercertID();
			String endPoint = transport.getEndPoint();
			if (endPoint != null && endPoint.toLowerCase().startsWith("http")) {
				m_iTransportMethod = 1;
				m_ssPostProgramOrURL = endPoint;
				try {
					URL url = new URL(endPoint);
					m_ssMTAOrWebServer = url.getHost();
					m_iPort = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
				} catch (Exception e) {
					m_Logger.LogException("Bad URL " + endPoint + " in profile " + m_ssObjectID, e);
				}
			}
		}
		DocExchangeProxy exchange = profile.getDocExchangeProxy();
		if (exchange != null) {
			m_ssSigningKeyName = exchange.getSigningKeycertID();
			m_ssSigningCertName = exchange.getSigningUsercertID();
			m_iSigningAlg = indexOf(SIGNING_ALGS, exchange.getSigningAlg());
			m_bEncrypt = exchange.getEncryptionAlg() != null && exchange.getEncryptionAlg().trim().length() > 0;
			if (m_bEncrypt)
				m_iSymmetricAlg = indexOf(SYMMETRIC_ALGS, exchange.getEncryptionAlg());
			m_iReceiptSignatureType = indexOf(SIGNING_ALGS, exchange.getReceiptSigningAlg()) + 1;
		}
		PackagingProxy packaging = profile.getPackagingProxy();
		m_bCompress = packaging != null && "Y".equalsIgnoreCase(packaging.getCompressData());
		if (packaging != null && packaging.getPayloadType() != null && packaging.getPayloadType().indexOf('/') > 0) {
			m_ssDefaultMIMEType = packaging.getPayloadType().substring(0, packaging.getPayloadType().indexOf('/')).trim();
			m_ssDefaultMIMESubType = packaging.getPayloadType().substring(packaging.getPayloadType().indexOf('/') + 1).trim();
		}
		DeliveryChannelProxy channel = profile.getDeliveryChannelProxy();
		if (channel != null) {
			m_bReceiptRequested = "1".equals(channel.getReceiptType());
			if (channel.getReceiptDeliveryMode() != null)
				m_iReceiptDeliveryMode = Integer.parseInt(channel.getReceiptDeliveryMode().trim());
			if (channel.getReceiptTimeout() != null)
				m_iMDNTimeoutInterval = Integer.parseInt(channel.getReceiptTimeout().trim());
		}
	}
}
