package com.obbenor.woodstock.util.ipv6;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Tells IPv6 address literals from others. */
public class IPv6Validator {
	/**
	 * Whether the text is an IPv6 address literal (a scope such as "%eth0" allowed). A text with no
	 * ':' is never one, so no name is ever looked up.
	 */
	public static boolean isValidIP6Address(String address) {
		if (address == null || address.indexOf(':') < 0)
			return false;
		try {
			return InetAddress.getByName(address) instanceof Inet6Address;
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
