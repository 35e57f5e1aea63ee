package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEDataSource;
import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.packager.MIME.MIMEParser;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;

/**
 * Takes a received EDIINT message apart: decrypts it with our exchange key, decompresses it,
 * checks the partner's signature, computes the MIC the sender asked for, and gives its payloads
 * (or the receipt it is) as OutputInfo. When the sender asked for a receipt, builds the MDN saying
 * how it went ("Outbound MDN"), or leaves what a later step needs to build it ("Outbound MDN
 * Data"). A failure with a receipt asked for is reported in the MDN; without one it fails.
 */
public class EDIINTUnpackager2 {

	public UnpackageInfo UnpackageMessage(WorkFlowContext wfc, MIMEMessage aMessage, MIMEDataSource docSource, int iMaxInMemoryThreshold,
			IdentityInfo anIdentity, TradingPartnerInfo aPartner, MessageInfo info, EDIINTErrorInfo anErrorInfo, EDIINTLogger aLogger,
			boolean bIsHTTP, boolean bDontBuildMDN, InboundDataStore store, int iTimeoutInSecs) {
		UnpackageInfo result = new UnpackageInfo();
		result.attachmentList = new LinkedList();
		long start = System.currentTimeMillis();
		String failure = "unexpected-processing-error";
		String mic = null;
		boolean bIsMDN = false;
		try {
			MIMEMessage entity = aMessage;
			byte[] micContent = null;
			// The MIC is taken over what was signed, else over the outermost entity that is not encrypted.
			for (;;) {
				ContentType type = entity.getContentType();
				boolean pkcs7 = type.match("application/pkcs7-mime") || type.match("application/x-pkcs7-mime");
				boolean compressed = pkcs7 && "compressed-data".equalsIgnoreCase(type.getParameter("smime-type"));
				if (micContent == null && (!pkcs7 || compressed))
					micContent = entity.getEntity();
				byte[] inner;
				if (compressed) {
					failure = "decompression-failed";
					inner = EDIINTSecurity.decompress(entity.getContent());
					if (store.m_bDumpDecompressed)
						store.dumpData(inner, "Decompressed");
				} else if (pkcs7) {
					failure = "decryption-failed";
					PrivateKey key = anIdentity.getExchangeKey();
					if (key == null)
						throw new Exception("No exchange key for " + anIdentity.m_ssName);
					inner = EDIINTSecurity.decrypt(entity.getContent(), key);
					if (store.m_bDumpDecrypted)
						store.dumpData(inner, "Decrypted");
				} else if (type.match("multipart/signed")) {
					failure = "authentication-failed";
					List<MIMEMessage> parts = entity.getParts();
					if (parts.size() != 2 || aPartner.m_SigningCert == null)
						throw new Exception("The signature cannot be checked");
					failure = "integrity-check-failed";
					if (!EDIINTSecurity.verify(parts.get(0).getEntity(), parts.get(1).getContent(), (X509Certificate) aPartner.m_SigningCert))
						throw new Exception("The signature does not match the content");
					store.setSigned(true);
					entity = parts.get(0);
					micContent = entity.getEntity();
					continue;
				} else
					break;
				entity = new MIMEMessage();
				if (new MIMEParser().LoadFromBytes(entity, inner, false) < 0)
					throw new Exception("The decrypted or decompressed content is no MIME entity");
			}
			failure = "unexpected-processing-error";
			if (info.m_ssMDNMICAlg != null)
				mic = TableBase.encodeToString(EDIINTSecurity.digest(info.m_ssMDNMICAlg, micContent));
			if (entity.getContentType().match("multipart/report")) {
				bIsMDN = true;
				OutputInfo out = new OutputInfo();
				out.m_ssObjectType = "Inbound MDN";
				out.m_ssType = "multipart";
				out.m_ssSubtype = "report";
				out.m_bData = entity.getEntity();
				result.attachmentList.add(out);
			} else {
				List<MIMEMessage> parts = entity.getContentType().match("multipart/*") ? entity.getParts() : Collections.singletonList(entity);
				for (MIMEMessage part : parts)
					result.attachmentList.add(data(part, iMaxInMemoryThreshold, store));
			}
			if (iTimeoutInSecs > 0 && System.currentTimeMillis() - start > iTimeoutInSecs * 1000L)
				throw new Exception("The message was not taken apart in " + iTimeoutInSecs + " seconds");
			failure = null;
		} catch (Exception e) {
			aLogger.LogException("EDIINTUnpackager2: cannot take the message " + info.m_ssMessageID + " apart", e);
			anErrorInfo.setError(e.getMessage(), "error: " + failure);
			result.attachmentList.clear();
		}
		if (info.m_ssMDNRecipient != null && !bIsMDN) {
			try {
				result.attachmentList.add(receipt(info, anIdentity, failure == null ? null : "error: " + failure, mic, bIsHTTP, bDontBuildMDN, aLogger));
			} catch (Exception e) {
				aLogger.LogException("EDIINTUnpackager2: cannot build the MDN for " + info.m_ssMessageID, e);
				anErrorInfo.setError(e.getMessage(), "error: unexpected-processing-error");
				return result;
			}
			result.iStatus = 1;
		} else
			result.iStatus = failure == null ? 1 : 0;
		return result;
	}

	private OutputInfo data(MIMEMessage part, int iMaxInMemoryThreshold, InboundDataStore store) throws Exception {
		OutputInfo out = new OutputInfo();
		out.m_ssObjectType = "Data";
		ContentType type = part.getContentType();
		out.m_ssType = type.getPrimaryType();
		out.m_ssSubtype = type.getSubType();
		out.m_ssCharset = type.getParameter("charset");
		out.m_ssContentID = part.getHeader("Content-ID");
		String disposition = part.getHeader("Content-Disposition");
		if (disposition != null) {
			ContentDisposition cd = new ContentDisposition(disposition);
			if (cd.getParameterList() != null)
				for (java.util.Enumeration names = cd.getParameterList().getNames(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					out.m_DispositionParams.put(name, cd.getParameter(name));
				}
		}
		byte[] content = part.getContent();
		if (store.m_bDumpData)
			store.dumpData(content, "Data");
		if (iMaxInMemoryThreshold >= 0 && content.length > iMaxInMemoryThreshold) {
			out.m_Document = new Document(Document.STORAGE_FILE);
			out.m_Document.setBody(content);
			out.bHasDocument = true;
		} else
			out.m_bData = content;
		return out;
	}

	private OutputInfo receipt(MessageInfo info, IdentityInfo anIdentity, String modifier, String mic, boolean bIsHTTP, boolean bDontBuildMDN,
			EDIINTLogger aLogger) throws Exception {
		OutputInfo out = new OutputInfo();
		out.m_ssOriginalMessageID = info.m_ssMessageID;
		out.m_ssMDNDisposition = "processed";
		out.m_ssMDNDispositionModifier = modifier;
		out.m_ssTransactionStatus = modifier == null ? "processednoerrors" : "processedwitherrors";
		out.m_ssReceivedContentMIC = mic;
		out.m_ssMICAlg = info.m_ssMDNMICAlg;
		out.m_ssProtocol = info.m_ssRecieptDeliveryProtocol;
		if (bDontBuildMDN) {
			out.m_ssObjectType = "Outbound MDN Data";
			return out;
		}
		MDN mdn = new MDN(bIsHTTP);
		mdn.m_ssDispositionType = out.m_ssMDNDisposition;
		mdn.m_ssDispositionModifier = modifier;
		mdn.m_ssReceivedContentMIC = mic;
		mdn.m_ssMICAlg = info.m_ssMDNMICAlg;
		out.m_bData = mdn.build(info, anIdentity, aLogger);
		out.m_ssObjectType = "Outbound MDN";
		out.m_ssMDNMessageID = mdn.m_ssMessageID;
		ContentType type = new ContentType(mdn.m_ssContentType);
		out.m_ssType = type.getPrimaryType();
		out.m_ssSubtype = type.getSubType();
		return out;
	}
}
