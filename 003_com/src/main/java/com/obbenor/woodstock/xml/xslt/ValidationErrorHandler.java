package com.obbenor.woodstock.xml.xslt;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of a validating parse: warnings and errors go to the report, with their line and
 * column; an error also marks the report failed; a fatal error ends the parse.
 */
public class ValidationErrorHandler implements ErrorHandler {
	private Report report;

	public void setReportReff(Report report) {
		this.report = report;
	}

	private String text(SAXParseException e) {
		return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
	}

	public void warning(SAXParseException e) {
		if (report != null)
			report.warning("Validation warning at " + text(e));
	}

	public void error(SAXParseException e) {
		if (report != null) {
			report.error("Validation error at " + text(e));
			report.setBasicStatus(1);
			report.setAdvancedStatus("Validation failed");
		}
	}

	public void fatalError(SAXParseException e) throws SAXException {
		if (report != null)
			report.error("Fatal parse error at " + text(e));
		throw e;
	}
}
