package com.obbenor.woodstock.services.psclientcommon;

import com.obbenor.woodstock.workflow.Document;

/** Between HTTP headers and documents: content type ("type/subtype; parameters") and subject. */
public class Utils {
	public static final String DEFAULT_CONTENT_TYPE = "application";
	public static final String DEFAULT_CONTENT_SUBTYPE = "octet-stream";

	/** Sets the document's content type and subtype from a Content-Type header; parameters are dropped. */
	public static void setDocumentContentTypeFromHeader(Document document, String header) {
		String type = DEFAULT_CONTENT_TYPE;
		String subType = DEFAULT_CONTENT_SUBTYPE;
		if (header != null) {
			String mime = header.split(";", 2)[0].trim();
			int slash = mime.indexOf('/');
			if (slash > 0 && slash < mime.length() - 1) {
				type = mime.substring(0, slash).trim();
				subType = mime.substring(slash + 1).trim();
			}
		}
		document.setContentType(type);
		document.setContentSubType(subType);
	}

	public static void setDocumentSubjectFromHeader(Document document, String subject) {
		if (subject != null && subject.trim().length() > 0) {
			document.setSubject(subject.trim());
		}
	}

	/** The Content-Type header value of a document: "type/subtype", application/octet-stream when unset. */
	public static String generateContentTypeHeaderValue(Document document) {
		String type = document.getContentType();
		String subType = document.getContentSubType();
		if (type == null || type.length() == 0) {
			return DEFAULT_CONTENT_TYPE + "/" + DEFAULT_CONTENT_SUBTYPE;
		}
		return type + "/" + (subType == null || subType.length() == 0 ? DEFAULT_CONTENT_SUBTYPE : subType);
	}

	/** The directory part of a path: "/in/a.txt" gives "/in", "/a.txt" gives "/". */
	public static String getDirectoryFromPath(String path) {
		int slash = path.lastIndexOf('/');
		return slash <= 0 ? "/" : path.substring(0, slash);
	}

	/** The last element of a path: "/in/a.txt" gives "a.txt". */
	public static String getFilenameFromPath(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
