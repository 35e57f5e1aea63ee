package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.workflow.Document;

/** One document to send: its body, file name, MIME type and subtype, and charset. */
public class MessageAttachmentInfo {
	public Document m_bDocument = null;
	public String m_ssFilePath = null;
	public String m_ssMIMEType = null;
	public String m_ssMIMESubtype = null;
	public String m_ssCharset = null;
}
