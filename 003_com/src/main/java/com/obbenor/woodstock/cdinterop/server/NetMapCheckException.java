package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.CDInteropException;

/** The remote node fails the local netmap check. */
public class NetMapCheckException extends CDInteropException {
	public NetMapCheckException(String message) {
		super(message);
	}
}
