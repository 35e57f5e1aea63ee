package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The content of an outbound EDIINT message: one document (MessageAttachmentInfo) as a single
 * MIME entity, or several as the parts of a multipart/related entity, each part with a Content-ID
 * made with our identifier. A single document may carry a Content-Disposition.
 */
public class AttachmentEntityInfo {
	private final LinkedList m_Attachments = new LinkedList();
	private final String m_ssIdentifier;
	private final EDIINTLogger m_Logger;
	private final boolean m_bDebug;
	private String m_ssDisposition = null;
	private final Map m_DispParameters = new LinkedHashMap();

	public AttachmentEntityInfo(MessageAttachmentInfo attachment, String ssIdentifier, WorkFlowContext wfc, EDIINTLogger aLogger,
			boolean debug, StringBuffer transcript) {
		m_ssIdentifier = ssIdentifier;
		m_Logger = aLogger;
		m_bDebug = debug;
		m_Attachments.add(attachment);
	}

	/**
	 * The documents that the MultipartInfo parameter lists, one a line:
	 * "document name in the workflow[,type/subtype[,file name]]" (application/octet-stream when no
	 * type is given).
	 */
	public AttachmentEntityInfo(byte[] multipartInfo, String ssIdentifier, WorkFlowContext wfc, EDIINTLogger aLogger, boolean debug,
			StringBuffer transcript) throws Exception {
		m_ssIdentifier = ssIdentifier;
		m_Logger = aLogger;
		m_bDebug = debug;
		for (String line : new String(multipartInfo, "UTF-8").split("\r?\n")) {
			if (line.trim().length() == 0)
				continue;
			String[] fields = line.split(",");
			MessageAttachmentInfo a = new MessageAttachmentInfo();
			a.m_bDocument = wfc.getDocument(fields[0].trim());
			if (a.m_bDocument == null)
				throw new Exception("MultipartInfo names no document of the workflow: " + fields[0].trim());
			String type = fields.length > 1 && fields[1].indexOf('/') > 0 ? fields[1].trim() : "application/octet-stream";
			a.m_ssMIMEType = type.substring(0, type.indexOf('/'));
			a.m_ssMIMESubtype = type.substring(type.indexOf('/') + 1);
			a.m_ssFilePath = fields.length > 2 ? fields[2].trim() : null;
			m_Attachments.add(a);
			if (transcript != null)
				transcript.append("Attachment ").append(fields[0].trim()).append(' ').append(type).append("\r\n");
		}
		if (m_Attachments.isEmpty())
			throw new Exception("MultipartInfo lists no document");
	}

	public void setDisposition(String ssDisposition) {
		m_ssDisposition = ssDisposition;
	}

	public void addDispParameter(String name, String value) {
		m_DispParameters.put(name, value);
	}

	public LinkedList getAllDocReferences() {
		LinkedList docs = new LinkedList();
		for (Iterator it = m_Attachments.iterator(); it.hasNext();)
			docs.add(((MessageAttachmentInfo) it.next()).m_bDocument);
		return docs;
	}

	public LinkedList getAllDocIDs() {
		LinkedList ids = new LinkedList();
		for (Iterator it = getAllDocReferences().iterator(); it.hasNext();)
			ids.add(((Document) it.next()).getDocumentId());
		return ids;
	}

	/** The MIME entity (headers and body) of the content. */
	byte[] buildEntity() throws Exception {
		if (m_Attachments.size() == 1)
			return part((MessageAttachmentInfo) m_Attachments.getFirst(), m_ssDisposition, m_DispParameters, false);
		String boundary = "----=_Related_" + Util.createGUID();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MessageAttachmentInfo first = (MessageAttachmentInfo) m_Attachments.getFirst();
		out.write(("Content-Type: multipart/related; type=\"" + first.m_ssMIMEType + "/" + first.m_ssMIMESubtype + "\"; boundary=\""
				+ boundary + "\"\r\n\r\n").getBytes("ISO-8859-1"));
		for (Iterator it = m_Attachments.iterator(); it.hasNext();) {
			MessageAttachmentInfo a = (MessageAttachmentInfo) it.next();
			Map params = new LinkedHashMap();
			if (a.m_ssFilePath != null)
				params.put("filename", a.m_ssFilePath);
			out.write(("--" + boundary + "\r\n").getBytes("ISO-8859-1"));
			out.write(part(a, a.m_ssFilePath != null ? "attachment" : null, params, true));
			out.write("\r\n".getBytes("ISO-8859-1"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
		return out.toByteArray();
	}

	private byte[] part(MessageAttachmentInfo a, String disposition, Map params, boolean withContentID) throws Exception {
		StringBuffer h = new StringBuffer("Content-Type: ").append(a.m_ssMIMEType).append('/').append(a.m_ssMIMESubtype);
		if (a.m_ssCharset != null)
			h.append("; charset=").append(a.m_ssCharset);
		h.append("\r\nContent-Transfer-Encoding: binary\r\n");
		if (withContentID)
			h.append("Content-ID: <").append(Util.createGUID()).append('@').append(m_ssIdentifier).append(">\r\n");
		if (disposition != null) {
			h.append("Content-Disposition: ").append(disposition);
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				h.append("; ").append(e.getKey()).append("=\"").append(e.getValue()).append('"');
			}
			h.append("\r\n");
		}
		h.append("\r\n");
		if (m_bDebug)
			m_Logger.LogInfo("EDIINT part: " + h.toString().trim());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(h.toString().getBytes("ISO-8859-1"));
		out.write(a.m_bDocument.getBody());
		return out.toByteArray();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = m_Attachments.iterator(); it.hasNext();) {
			MessageAttachmentInfo a = (MessageAttachmentInfo) it.next();
			sb.append(a.m_ssMIMEType).append('/').append(a.m_ssMIMESubtype).append(a.m_ssFilePath == null ? "" : " " + a.m_ssFilePath)
					.append(it.hasNext() ? ", " : "");
		}
		return sb.toString();
	}
}
