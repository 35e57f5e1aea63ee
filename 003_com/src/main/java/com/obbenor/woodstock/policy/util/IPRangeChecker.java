package com.obbenor.woodstock.policy.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reads a list of IP addresses and ranges, separated by commas: an address (IPv4 or IPv6), a range
 * "first-last" of two addresses, or a network "address/prefix length". What cannot be read is named
 * in the error message; no host name is looked up.
 */
public class IPRangeChecker {

    private String errorMessage = null;

    public IPRangeChecker(String ranges) {
        if (ranges == null || ranges.trim().length() == 0) {
            errorMessage = "No IP address given";
            return;
        }
        for (String range : ranges.split(",")) {
            String[] ends = range.trim().split("-", -1);
            String[] net = range.trim().split("/", -1);
            if (ends.length == 2) {
                check(ends[0]);
                check(ends[1]);
            } else if (net.length == 2) {
                byte[] address = check(net[0]);
                if (address != null && !(net[1].matches("[0-9]{1,3}") && Integer.parseInt(net[1]) <= address.length * 8))
                    errorMessage = "Invalid prefix length: " + range.trim();
            } else if (ends.length > 2 || net.length > 2) {
                errorMessage = "Invalid IP range: " + range.trim();
            } else {
                check(range);
            }
        }
    }

    /** The address a literal stands for; null, with the error message set, when it is none. */
    private byte[] check(String literal) {
        String a = literal.trim();
        boolean v4 = a.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}");
        if (v4) {
            for (String part : a.split("\\.")) {
                if (Integer.parseInt(part) > 255)
                    v4 = false;
            }
        }
        if (v4 || (a.indexOf(':') >= 0 && a.matches("[0-9A-Fa-f:.]+"))) {
            try {
                return InetAddress.getByName(a).getAddress();
            } catch (UnknownHostException e) {
                // not an address literal: reported below
            }
        }
        errorMessage = "Invalid IP address: " + a;
        return null;
    }

    /** What could not be read; null when all was read. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
