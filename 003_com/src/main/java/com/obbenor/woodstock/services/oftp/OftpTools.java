package com.obbenor.woodstock.services.oftp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * Helpers of the OFTP profiles.
 */
public class OftpTools {

    private OftpTools() {
    }

    /**
     * The items of a comma-separated list, each trimmed; empty items are dropped. Null gives null.
     * The audit log and group are those of the profile being read.
     */
    public static String[] stringWithItems2StringArray(String items, IAudit auditLogger, String groupID) {
        if (items == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String item : items.split(",")) {
            if (item.trim().length() > 0) {
                list.add(item.trim());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /** As stringWithItems2StringArray(items, null, null). */
    public static String[] stringWithItems2StringArray(String items) {
        return stringWithItems2StringArray(items, null, null);
    }

    /** The cipher suites that secure authentication may use, by description: code 1 3DES, 2 AES (RFC 5024). */
    public static Hashtable<String, String> getCipherSuiteDescToCodeSecureAuthentication() {
        Hashtable<String, String> suites = new Hashtable<String, String>();
        suites.put(cipherSuiteCodeToDescription(1), "1");
        suites.put(cipherSuiteCodeToDescription(2), "2");
        return suites;
    }

    /** The description of the cipher suite of that code; empty for an unknown code. */
    public static String cipherSuiteCodeToDescription(int code) {
        switch (code) {
        case 1:
            return "3DES_EDE_CBC_3KEY, RSA_PKCS1_15, SHA-1";
        case 2:
            return "AES_256_CBC, RSA_PKCS1_15, SHA-1";
        default:
            return "";
        }
    }

    public static String cipherSuiteCodeToDescription(String code) {
        return code != null && code.trim().matches("[0-9]{1,9}") ? cipherSuiteCodeToDescription(Integer.parseInt(code.trim())) : "";
    }
}
