/*
 * Records the remote and local address and port of a connection, either read from a connected
 * socket or parsed from the text that toString writes, remote|rport|local|lport. The socket
 * constructor falls back to localhost and port 0 when the local side cannot be read. It also
 * replaces a missing or wildcard local address with a real one of the remote's address family.
 * equals and hashCode use all four values, so instances built either way match when they agree.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class PeerInfo {

    /** this class's Logger */
    private static final Logger LOG = PlatformFactory.getLogger();
    /** the class name of this class */
    private static final String CLASS_NAME = "PeerInfo";

	private int rport = 0;
	private int lport = 0;
	private InetAddress remote = null;
	private InetAddress local = null;
	
	public PeerInfo(Socket socket) throws IOException {
        final String METHOD_NAME = ".PeerInfo";
		remote = socket.getInetAddress();
		rport = socket.getPort();

        // If the local side cannot be read, localhost and port 0 stand in; since that address is
        // neither null nor a wildcard, it skips the family matching below.
        if (getHostInfo(socket) != true) {
            LOG.error("Using dummy values in PeerInfo.");
            local = InetAddress.getByName("localhost");
            lport = 0;
        }

        // the reported local address may be unusable (missing or a wildcard address)
        if ((local == null) || ("0:0:0:0:0:0:0:0".equals(local.getHostAddress())) || ("0.0.0.0".equals(local.getHostAddress()))) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + ".PeerInfo: Faking up an address due to a JVM bug.  We need to decide if it should be IPv4 or IPv6.");
            }

            // pick a local address of the same family as the remote address
            boolean needIPv6 = (remote instanceof Inet6Address);
            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + ".PeerInfo: Need ipv6: " + needIPv6);
            }

            // The local host's own address is tried first, and it is kept, ending the constructor,
            // when its family matches the remote, e.g. an IPv4 local for an IPv4 peer.
            local = InetAddress.getLocalHost();
            if ((local instanceof Inet6Address) == needIPv6) {
                return;
            }

            // Otherwise every interface is scanned in enumeration order for the first non-loopback
            // address of the needed family; the first hit ends the constructor.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface anInterface = interfaces.nextElement();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(CLASS_NAME + ".PeerInfo: considering interface: " + anInterface.getName());
                }
                Enumeration<InetAddress> inetAddressEnumeration = anInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress address = inetAddressEnumeration.nextElement();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(CLASS_NAME + ".PeerInfo: considering address: " + address);
                    }
                    if ((!address.isLoopbackAddress()) && ((address instanceof Inet6Address) == needIPv6)) {
                        // got something that seems reasonable, it's one of several, we take the first, not the last
                        local = address;
                        return;
                    }
                }
            }
            // no suitable address found; fall back to the local host
            local = InetAddress.getLocalHost();
        }
	}

    /**
     * Reads the local address and port of the socket. An Error whose message
     * mentions a SocketException is logged and treated as a failure.
     * @param socket The socket over which the connection is made.
     * @return True if successful, false if not.
     */
    private boolean getHostInfo(Socket socket) {
        boolean successful = false;

        try {
            local = socket.getLocalAddress();
            lport = socket.getLocalPort();
        	successful = true;
        } catch (Error th) {
            // Only Errors whose message names a SocketException are swallowed, leaving successful
            // false; any other Error is rethrown to the caller.
            if (th.getMessage().contains("SocketException")) {
                //Log as an error, but continue.
                LOG.error("Error caught while attempting to get host info: ", th);
            } else {
            	throw th;  //unexpected error
            }
        }
        return successful;
    }

	public PeerInfo(String incoming) throws InvalidMessageException {
		try {
			// The pipe is escaped because split takes a regular expression; an unescaped pipe
			// would split between every character.
			String[] parts = incoming.split("\\|");
			// Exactly four fields of the form host|port|host|port are needed; split drops empty
			// trailing fields, so a trailing pipe also fails this count.
			if (parts.length != 4) {
				throw new InvalidMessageException(
						"PeerInfo malformed (incorrect delimeters) [" + incoming + "]");
			}
			// getByName may resolve a host name, so an unknown name becomes
			// InvalidMessageException below, as does a non-numeric port.
			remote = InetAddress.getByName(parts[0]);
			rport = Integer.parseInt(parts[1]);
			local = InetAddress.getByName(parts[2]);
			lport = Integer.parseInt(parts[3]);

		} catch (NumberFormatException e) {
			if (LOG.isDebugEnabled())
				LOG.debug(e);
			throw new InvalidMessageException(
					"PeerInfo malformed (port number format) [" + incoming + "]");
		} catch (UnknownHostException e) {
			if (LOG.isDebugEnabled())
				LOG.debug(e);
			throw new InvalidMessageException("PeerInfo malformed (unknown host) ["
					+ incoming + "]");
		}
	}

	public InetAddress getInetAddress() {
		return remote;
	}

	public InetAddress getLocalAddress() {
		return local;
	}

	public int getPort() {
		return rport;
	}

	public int getLocalPort() {
		return lport;
	}

	public InetSocketAddress getInetSocketAddress() {
		return new InetSocketAddress(remote, rport);
	}

	public InetSocketAddress getLocalInetSocketAddress() {
		return new InetSocketAddress(local, lport);
	}

	/**
	 * Unlike toString, this joins the InetAddress.toString forms with colons and is not the format
	 * the string constructor reads.
	 */
	public String plainString() {
		return "" + remote + ":" + rport + ":" + local + ":" + lport;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Uses bare numeric addresses so the result parses back through the string constructor.
		result.append(remote.getHostAddress());
		result.append('|');
		result.append(rport);
		result.append('|');
		result.append(local.getHostAddress());
		result.append('|');
		result.append(lport);
		return result.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PeerInfo)) {
			return false;
		}
		PeerInfo other = (PeerInfo)obj;
		return this.remote.equals(other.remote) &&
				this.local.equals(other.local) &&
				this.rport == other.rport &&
				this.lport == other.lport;
	}

	@Override
	public int hashCode() {
		// Null addresses count as 0 and each field folds in with multiplier 31, so equal instances
		// get equal hashes.
		int result = (remote == null) ? 0 : remote.hashCode();
		result = 31 * result + ((local == null) ? 0 : local.hashCode());
		result = 31 * result + rport;
		result = 31 * result + lport;
		return result;
	}
}
