package com.obbenor.woodstock.cdinterop.util;

import com.obbenor.security.kcapi.CACertificateInfo;

import java.util.LinkedList;

/**
 * Finds the certificates a Secure Plus policy names in the node's certificate stores.
 */
public class DigitalCertificateUtil {

	/** The CA certificate of that name, or null when the store holds none. */
	public static CACertificateInfo lookupCACertificateInfoByName(String name) throws Exception {
		LinkedList list = CACertificateInfo.listWhere("NAME='" + name.replace("'", "''") + "'", null, null);
		return list.isEmpty() ? null : (CACertificateInfo) list.getFirst();
	}
}
