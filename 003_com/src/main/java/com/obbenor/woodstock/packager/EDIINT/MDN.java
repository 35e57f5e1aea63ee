package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.packager.MIME.MIMEParser;
import com.obbenor.woodstock.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MailDateFormat;

/**
 * A message disposition notification (RFC 3798 as AS1/AS2 use it): a multipart/report whose
 * message/disposition-notification part names the original message, the content MIC and the
 * disposition ("automatic-action/MDN-sent-automatically; processed[/error: ...]"); signed in
 * multipart/signed when a signed receipt is asked for. Read from a received one, or built for one
 * to send.
 */
public class MDN {
	private final boolean m_bUseHTTPDefaults;
	public String m_ssMessageID = null;
	public String m_ssOriginalMessageID = null;
	public String m_ssActionMode = null;
	public String m_ssSendingMode = null;
	public String m_ssDispositionType = null;
	public String m_ssDispositionModifier = null;
	/** The base64 MIC alone; its digest is in m_ssMICAlg. */
	public String m_ssReceivedContentMIC = null;
	public String m_ssMICAlg = null;
	public String m_ssContentType = null;

	/** With HTTP defaults an MDN may begin with the HTTP status line and carries AS2 headers. */
	public MDN(boolean bUseHTTPDefaults) {
		m_bUseHTTPDefaults = bUseHTTPDefaults;
	}

	/** Reads an MDN (a message or entity, signed or not); 0 when read, -1 when it is none. */
	public int loadAndParse(byte[] data, EDIINTLogger aLogger) {
		try {
			MIMEMessage m = new MIMEMessage();
			if (new MIMEParser().LoadFromBytes(m, data, m_bUseHTTPDefaults) < 0)
				return -1;
			if (m.getContentType().match("multipart/signed"))
				m = m.getParts().get(0);
			if (!m.getContentType().match("multipart/report"))
				return -1;
			for (MIMEMessage part : m.getParts()) {
				if (!part.getContentType().match("message/disposition-notification"))
					continue;
				InternetHeaders fields = new InternetHeaders(new ByteArrayInputStream(part.getContent()));
				m_ssOriginalMessageID = value(fields, "Original-Message-ID");
				String mic = value(fields, "Received-Content-MIC");
				if (mic != null) {
					String[] p = mic.split(",");
					m_ssReceivedContentMIC = p[0].trim();
					m_ssMICAlg = p.length > 1 ? p[1].trim() : null;
				}
				String disposition = value(fields, "Disposition");
				if (disposition != null) {
					String[] p = disposition.split(";", 2);
					String[] modes = p[0].split("/", 2);
					m_ssActionMode = modes[0].trim();
					m_ssSendingMode = modes.length > 1 ? modes[1].trim() : null;
					if (p.length > 1) {
						String[] type = p[1].split("/", 2);
						m_ssDispositionType = type[0].trim();
						m_ssDispositionModifier = type.length > 1 ? type[1].trim() : null;
					}
				}
				return 0;
			}
			return -1;
		} catch (Exception e) {
			aLogger.LogException("Unreadable MDN", e);
			return -1;
		}
	}

	private static String value(InternetHeaders fields, String name) {
		String v = fields.getHeader(name, null);
		return v == null ? null : v.trim();
	}

	/**
	 * Builds the MDN for the message from the fields set (original message ID, disposition type and
	 * modifier, MIC), signed with our signing key when the sender asked for a pkcs7-signature
	 * receipt: the message with its AS2 (or mail) headers. Sets its Message-ID and Content-Type.
	 */
	public byte[] build(MessageInfo info, IdentityInfo anIdentity, EDIINTLogger aLogger) throws Exception {
		String boundary = "----=_Report_" + Util.createGUID();
		String disposition = "automatic-action/MDN-sent-automatically; " + m_ssDispositionType
				+ (m_ssDispositionModifier == null ? "" : "/" + m_ssDispositionModifier);
		String text = "The message " + info.m_ssMessageID + " sent to " + info.m_ssTo + " was received"
				+ (m_ssDispositionModifier == null ? " and processed." : "; it could not be processed: " + m_ssDispositionModifier);
		String report = "--" + boundary + "\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\n" + text + "\r\n--"
				+ boundary + "\r\nContent-Type: message/disposition-notification\r\nContent-Transfer-Encoding: 7bit\r\n\r\n"
				+ "Reporting-UA: EDIINT\r\nOriginal-Recipient: rfc822; " + info.m_ssTo + "\r\nFinal-Recipient: rfc822; " + info.m_ssTo
				+ "\r\nOriginal-Message-ID: " + info.m_ssMessageID + "\r\n"
				+ (m_ssReceivedContentMIC == null ? "" : "Received-Content-MIC: " + m_ssReceivedContentMIC + ", " + m_ssMICAlg + "\r\n")
				+ "Disposition: " + disposition + "\r\n\r\n--" + boundary + "--\r\n";
		MIMEMessage entity = EDIINTSecurity.entity("multipart/report; report-type=disposition-notification; boundary=\"" + boundary + "\"",
				null, report.getBytes("ISO-8859-1"));
		PrivateKey key = anIdentity.getSigningKey();
		if (info.m_ssMDNProtocol != null && info.m_ssMDNProtocol.equalsIgnoreCase("pkcs7-signature") && key != null)
			entity = EDIINTSecurity.sign(entity.getEntity(), key, (X509Certificate) anIdentity.getSigningCertificate(),
					info.m_ssMDNMICAlg != null ? info.m_ssMDNMICAlg : "sha1");
		m_ssMessageID = "<" + Util.createGUID() + "@" + anIdentity.m_ssIdentifier + ">";
		m_ssContentType = entity.getHeader("Content-Type");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String headers = (m_bUseHTTPDefaults ? "AS2-Version: 1.1\r\nAS2-From: " + EDIINTPackager2.quote(info.m_ssTo) + "\r\nAS2-To: "
				+ EDIINTPackager2.quote(info.m_ssFrom) : "From: " + info.m_ssTo + "\r\nTo: " + info.m_ssMDNRecipient) + "\r\nMessage-ID: "
				+ m_ssMessageID + "\r\nSubject: Message Disposition Notification\r\nDate: " + new MailDateFormat().format(new Date())
				+ "\r\nMIME-Version: 1.0\r\n";
		out.write(headers.getBytes("ISO-8859-1"));
		out.write(entity.getEntity());
		aLogger.LogInfo("MDN " + m_ssMessageID + " for " + info.m_ssMessageID + ": " + disposition);
		return out.toByteArray();
	}
}
