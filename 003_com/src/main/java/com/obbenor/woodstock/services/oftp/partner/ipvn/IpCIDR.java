package com.obbenor.woodstock.services.oftp.partner.ipvn;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * A network given as address/prefix length (IPv4 or IPv6); an address without a prefix is a
 * network of that one address. The address is cut to its network part.
 */
public class IpCIDR implements IIpCIDR {

    private final InetAddress fNetwork;
    private final int fPrefixLength;

    public IpCIDR(String cidr) {
        String text = cidr.trim();
        int slash = text.indexOf('/');
        String address = slash < 0 ? text : text.substring(0, slash);
        // only literal addresses: a host name would be looked up in the DNS
        if (!address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            throw new IllegalArgumentException("No IP address: " + cidr);
        }
        byte[] bytes;
        try {
            bytes = InetAddress.getByName(address).getAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("No IP address: " + cidr, e);
        }
        int prefix = slash < 0 ? bytes.length * 8 : Integer.parseInt(text.substring(slash + 1).trim());
        if (prefix < 0 || prefix > bytes.length * 8) {
            throw new IllegalArgumentException("Wrong prefix length: " + cidr);
        }
        for (int bit = prefix; bit < bytes.length * 8; bit++) {
            bytes[bit / 8] &= ~(0x80 >> (bit % 8));
        }
        try {
            fNetwork = InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("No IP address: " + cidr, e);
        }
        fPrefixLength = prefix;
    }

    /** The networks of a comma separated list; an empty list gives an empty vector. */
    public static Vector<IIpCIDR> parseList(String list) {
        Vector<IIpCIDR> networks = new Vector<IIpCIDR>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (item.trim().length() > 0) {
                    networks.add(new IpCIDR(item));
                }
            }
        }
        return networks;
    }

    public String getFullNetworkAddress() {
        return fNetwork.getHostAddress() + "/" + fPrefixLength;
    }

    @Override
    public String toString() {
        return getFullNetworkAddress();
    }
}
