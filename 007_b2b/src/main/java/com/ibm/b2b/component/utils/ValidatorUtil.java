package com.ibm.b2b.component.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ValidatorUtil {

	private static Logger log = Logger.getLogger(ValidatorUtil.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");

	public static boolean isValidIPv4Address(final String ipAddr) {
		boolean valid = false;
		try {
			// A null address throws NullPointerException, which is not caught here.
			final String[] tokens = ipAddr.split("\\.");

			int tokenIntVal = -1; 
			if (tokens.length == 4) {
				for(String token : tokens) {
					//An octet made up of two or three zeroes is rejected
					if (token.matches("[0]{2,3}")) {
						return false;
					}
					// Signs are accepted by parseInt, so "+1" passes; "-1" fails the range check.
					tokenIntVal = Integer.parseInt(token);
					if (tokenIntVal < 0 || tokenIntVal > 255) {
						return false;
					}
				}
				valid = true;
			}
		} catch (NumberFormatException e) {
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "verifyIPAddress() -- Invalid IP Address: [" + ipAddr + "]",e);
			}
		}
		return valid;
	}
	
	public static boolean isValidIPv6Address(final String ipAddr) {
		final String[] tokens = ipAddr.split(":");
		int numTokens = tokens.length;
		// split drops trailing empty strings, so a trailing colon is counted back as an empty
		// group.
		if(ipAddr.endsWith(":")) {
			numTokens++;
		}

		if(ipAddr.indexOf("::") == -1 && numTokens != 7 && numTokens != 8) {
			//Without :: there are 8 groups, or 7 when the last group is an embedded IPv4 address.
			return false;
		}
		
		//Only one :: is allowed.
		if(ipAddr.indexOf("::") != -1 && ipAddr.split("::").length > 2) {
			return false;
		}
		
		//Three consecutive colons are never valid.
		if(ipAddr.indexOf(":::") != -1) {
			return false;
		}
		

		final String ipv6TokenRegex = "[a-fA-F0-9]{1,4}";
		int numIPv4Tokens = 0;
		String ipv4Token = null;
		//Without :: an empty group, from a colon at the start or end, is never valid.
		if(ipAddr.indexOf("::") == -1 && (ipAddr.startsWith(":") || ipAddr.endsWith(":"))) {
			return false;
		}
		for(String token : tokens) {
			//Empty groups and a single zero need no further checks
			if(token == null || token.isEmpty() || token.equals("0")) {
				continue;
			}
			if(!token.matches(ipv6TokenRegex)) {
				if(!isValidIPv4Address(token)) {
					//The token may not be IPv4 and may not be IPv6
					return false;
				}else {
					ipv4Token = token;
					numIPv4Tokens++;
				}
			}
		}
		//Only one IPv4 token is allowed, as the last group.  Mainly allowed for IPv4 mapped IPv6 addresses.
		final boolean lastTokenIsIPv4Addr = tokens.length > 0 && tokens[tokens.length - 1].equals(ipv4Token);
		// Seven groups require an IPv4 tail and eight forbid one; with "::" present the count is
		// not limited.
		if(numIPv4Tokens > 1 || (numIPv4Tokens == 1 && !lastTokenIsIPv4Addr) || (ipAddr.indexOf("::") == -1 && ((numTokens == 7 && !lastTokenIsIPv4Addr) || (numTokens == 8 && lastTokenIsIPv4Addr)))) {
			return false;
		}
		return true;
	}
}
