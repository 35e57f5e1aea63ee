package com.obbenor.woodstock.packager.dataflow.dt;

import javax.mail.internet.ParameterList;

/** A MIME header with parameters ("content-type: multipart/related; boundary=..."), quoted as MIME needs. */
public class MIMEHeader extends RFC822Header {
	private final ParameterList parameters = new ParameterList();

	public MIMEHeader(String name, String value) {
		super(name, value);
	}

	public void addParameter(String name, String value) {
		parameters.set(name, value);
	}

	String getParameter(String name) {
		return parameters.get(name);
	}

	public String toString() {
		return super.toString() + parameters;
	}
}
