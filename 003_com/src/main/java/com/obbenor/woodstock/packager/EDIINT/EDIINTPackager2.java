package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.packager.MIME.MIMEParser;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.workflow.Document;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.mail.internet.ContentType;
import javax.mail.internet.MailDateFormat;

/**
 * Builds an outbound EDIINT message for a partner: the content (AttachmentEntityInfo), compressed,
 * signed with our signing key and encrypted to the partner's exchange certificate as the partner's
 * profile asks, under the AS2 headers (AS2-From/AS2-To, or From/To for AS1 by mail) with the
 * receipt request. The MIC the receipt must return is taken over what is signed (else over what
 * is encrypted) and recorded with the message (OutboundMessageStore2).
 */
public class EDIINTPackager2 {

	/** An AS2 name, quoted when it holds more than an atom. */
	static String quote(String name) {
		return name != null && name.matches("[!#-'*+\\-/-9=?A-Z^-~]+") ? name : "\"" + name + "\"";
	}

	/** The message document, or null when it cannot be built (the reason in errorInfo). */
	public Document PackageData(IdentityInfo anIdentity, TradingPartnerInfo aPartner, OutboundMessageStore2 messageStore, EDIINTLogger aLogger,
			String ssSubject, String ssMessageID, EDIINTErrorInfo errorInfo, AttachmentEntityInfo aei, int iTimeoutInSecs) {
		long start = System.currentTimeMillis();
		try {
			MIMEMessage entity = new MIMEMessage();
			new MIMEParser().LoadFromBytes(entity, aei.buildEntity(), false);
			String micAlg = aPartner.m_iReceiptSignatureType > 0 ? ProfileInfo.SIGNING_ALGS[aPartner.m_iReceiptSignatureType - 1]
					: aPartner.m_iSigningAlg >= 0 ? ProfileInfo.SIGNING_ALGS[aPartner.m_iSigningAlg] : "sha1";
			if (aPartner.m_bCompress)
				entity = EDIINTSecurity.compress(entity.getEntity());
			byte[] mic = EDIINTSecurity.digest(micAlg, entity.getEntity());
			if (aPartner.m_iSigningAlg >= 0) {
				PrivateKey key = anIdentity.getSigningKey();
				if (key == null)
					throw new Exception("No signing key for " + anIdentity.m_ssName);
				entity = EDIINTSecurity.sign(entity.getEntity(), key, (X509Certificate) anIdentity.getSigningCertificate(),
						ProfileInfo.SIGNING_ALGS[aPartner.m_iSigningAlg]);
			}
			if (aPartner.m_bEncrypt) {
				if (aPartner.m_ExchangeCert == null)
					throw new Exception("No exchange certificate for " + aPartner.m_ssName);
				entity = EDIINTSecurity.encrypt(entity.getEntity(), (X509Certificate) aPartner.m_ExchangeCert, aPartner.m_iSymmetricAlg);
			}
			boolean bIsHTTP = aPartner.m_iTransportMethod == 1;
			messageStore.m_ssMessageID = ssMessageID != null ? ssMessageID : "<" + Util.createGUID() + "@" + anIdentity.m_ssIdentifier + ">";
			messageStore.m_ssSubject = ssSubject;
			ContentType type = entity.getContentType();
			messageStore.m_ssMainType = type.getPrimaryType();
			messageStore.m_ssMainSubtype = type.getSubType();
			StringBuffer h = new StringBuffer();
			if (bIsHTTP)
				h.append("AS2-Version: 1.1\r\nAS2-From: ").append(quote(anIdentity.m_ssIdentifier)).append("\r\nAS2-To: ")
						.append(quote(aPartner.m_ssIdentifier));
			else
				h.append("From: ").append(anIdentity.m_ssEmailAddress).append("\r\nTo: ").append(aPartner.m_ssEmailAddress);
			h.append("\r\nMessage-ID: ").append(messageStore.m_ssMessageID).append("\r\nSubject: ").append(ssSubject).append("\r\nDate: ")
					.append(new MailDateFormat().format(new Date())).append("\r\nMIME-Version: 1.0\r\n");
			if (aPartner.m_bReceiptRequested) {
				h.append("Disposition-Notification-To: ")
						.append(anIdentity.m_ssEmailAddress != null ? anIdentity.m_ssEmailAddress : anIdentity.m_ssIdentifier).append("\r\n");
				if (aPartner.m_iReceiptSignatureType > 0)
					h.append("Disposition-Notification-Options: signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, ")
							.append(micAlg).append("\r\n");
				if (aPartner.m_iReceiptDeliveryMode != 0)
					h.append("Receipt-Delivery-Option: ").append(bIsHTTP && anIdentity.m_ssPostProgramOrURL != null ? anIdentity.m_ssPostProgramOrURL
							: "mailto:" + anIdentity.m_ssEmailAddress).append("\r\n");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(h.toString().getBytes("ISO-8859-1"));
			out.write(entity.getEntity());
			if (iTimeoutInSecs > 0 && System.currentTimeMillis() - start > iTimeoutInSecs * 1000L)
				throw new Exception("The message was not built in " + iTimeoutInSecs + " seconds");
			return messageStore.store(out.toByteArray(), micAlg, mic);
		} catch (Exception e) {
			aLogger.LogException("EDIINTPackager2: cannot build the message", e);
			errorInfo.setError(e.getMessage(), null);
			return null;
		}
	}
}
