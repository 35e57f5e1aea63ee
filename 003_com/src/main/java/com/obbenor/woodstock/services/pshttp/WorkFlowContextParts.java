package com.obbenor.woodstock.services.pshttp;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.sql.SQLException;

/**
 * What an HTTP response is made of, taken from the context of the business process that answers:
 * its primary document and the process data "StatusCode" (default 200), "Downloadable", "Filename",
 * "RawResponse" (the document holds the header lines) and "SendDocumentOnError".
 */
public class WorkFlowContextParts {
	private final Document primaryDocument;
	private final int statusCode;
	private final String downloadable;
	private final String filename;
	private final boolean mustUseRawMode;
	private final boolean sendDocumentOnError;

	public WorkFlowContextParts(WorkFlowContext wfc) throws SQLException, DocumentNotFoundException {
		this.primaryDocument = wfc.getPrimaryDocument();
		String status = content(wfc, "StatusCode");
		this.statusCode = status == null ? 200 : Integer.parseInt(status.trim());
		this.downloadable = content(wfc, "Downloadable");
		this.filename = content(wfc, "Filename");
		this.mustUseRawMode = Boolean.valueOf(content(wfc, "RawResponse")).booleanValue();
		this.sendDocumentOnError = Boolean.valueOf(content(wfc, "SendDocumentOnError")).booleanValue();
	}

	private static String content(WorkFlowContext wfc, String name) {
		Object value = wfc.getWFContent(name);
		return value == null ? null : value.toString();
	}

	public Document getPrimaryDocument() {
		return primaryDocument;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getDownloadable() {
		return downloadable;
	}

	public String getFilename() {
		return filename;
	}

	public boolean getMustUseRawMode() {
		return mustUseRawMode;
	}

	public boolean getSendDocumentOnError() {
		return sendDocumentOnError;
	}
}
