package com.obbenor.woodstock.util.adapter;

/**
 * Reveals text that the product stores obscured under a salt. Its scheme is the product's way of
 * hiding its own strings, which is not rebuilt here: revealString always refuses, and the caller
 * (CDServer) then goes on with the text as stored, as it does for any failure to reveal.
 */
public class ObscureUtil {
	private final String salt;

	public ObscureUtil(String salt) {
		this.salt = salt;
	}

	public String revealString(String obscured) throws Exception {
		throw new Exception("Obscured text under salt " + salt + " cannot be revealed on this node");
	}
}
