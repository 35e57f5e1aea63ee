package com.obbenor.woodstock.services.oftp.partner.ipvn;

/**
 * A network of IP addresses (IPv4 or IPv6) in CIDR notation, as an IP partner's filter holds them.
 */
public interface IIpCIDR {

    /** The network as address and prefix length, e.g. 10.1.0.0/16. */
    String getFullNetworkAddress();
}
