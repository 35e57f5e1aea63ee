/*
 * Static wrappers that pass TOTP operations for a named user straight to native code. They create,
 * read and delete a configuration, check a token against a labelled configuration, and validate a
 * configuration with a token. Each wrapper returns what the native call returns and lets
 * NotesException propagate.
 */
package com.hcl.domino.totp.internal;

import lotus.domino.NotesException;

public class TOTPSetupHelper {
	
	public static TOTPConfig createConfig(String userName, String mailDbName) throws NotesException
	{
		return NcreateConfig(userName,mailDbName);
	}
	private static native TOTPConfig  NcreateConfig(String userName, String mailDbName) throws NotesException;
	public static TOTPConfig getConfig(String userName) throws NotesException
	{
		return NgetConfig(userName);
	}
	private static native TOTPConfig  NgetConfig(String userName) throws NotesException;
	public static TOTPConfig deleteConfig(String userName,String mailDbName) throws NotesException
	{
		return NdeleteConfig(userName,mailDbName);
	}
	private static native TOTPConfig  NdeleteConfig(String userName,String mailDbName) throws NotesException;
	
	/**
	 * Gives only a yes or no answer, while validateConfig returns a full TOTPConfig for the same
	 * inputs.
	 */
	public static boolean validateToken(String userName, String Label, String token) throws NotesException
	{
		return NvalidateToken(userName, Label, token);
	}
	private static native boolean  NvalidateToken(String userName, String Label, String token) throws NotesException;
	public static TOTPConfig validateConfig(String userName, String Label, String token) throws NotesException
	{
		return NvalidateConfig(userName, Label, token);
	}
	private static native TOTPConfig  NvalidateConfig(String userName, String Label, String token) throws NotesException;

}
