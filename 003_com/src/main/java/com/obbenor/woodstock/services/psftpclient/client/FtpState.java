package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.services.psclientcommon.statemachine.State;

/** A state of the FTP protocol machine. */
public class FtpState extends State {
	public FtpState(String name) {
		super(name);
	}
}
