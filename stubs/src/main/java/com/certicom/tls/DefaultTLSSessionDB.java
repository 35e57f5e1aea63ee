// Stand-in for the Certicom TLS library's default session cache (not served by a registry).
package com.certicom.tls;

public class DefaultTLSSessionDB extends TLSSessionDB {
}
