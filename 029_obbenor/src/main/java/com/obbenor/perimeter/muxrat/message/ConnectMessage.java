/*
 * Models a connect request for a circuit. It holds the remote host and port, an id, the
 * destination circuit, and optional retry count, retry delay, name and local port range. toBuffers
 * writes these as a "CNCT" line of single-letter keyed arguments, and loadArgument does the
 * reverse by setting one field per key. Sentinel defaults mark the optional fields: -1 for the
 * retry values, an empty name and PortCollection.ANY_PORT. toString and toBuffers leave those
 * fields out while they hold their defaults.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PortCollection;

import java.util.HashSet;
import java.util.Set;

public class ConnectMessage extends CircuitMessage {
	/**
	 * buildRequired turns "HPI>" into the unmodifiable set {"H", "P", "I", ">"}. The keys T, D, N
	 * and L are optional.
	 */
	private static Set requiredArgs = buildRequired("HPI>"); //$NON-NLS-1$

	public ConnectMessage() {
	}

	public Set getRequired() {
		// Each call returns a new HashSet, so changes a caller makes to the result leave the
		// shared static set untouched.
		return new HashSet(requiredArgs);
	}

	public ConnectMessage(int id, String remoteHost, int remotePort,
			PortCollection localPortRange) {
		this.id = id;
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localPortRange = localPortRange;
	}

	/**
	 * Leaves localPortRange at ANY_PORT, both retry values at -1 and name empty, so none of them
	 * is encoded by toBuffers.
	 */
	public ConnectMessage(int id, String remoteHost, int remotePort) {
		this.id = id;
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("ConnectMessage["); //$NON-NLS-1$

		result.append("remoteHost:").append(remoteHost).append(' '); //$NON-NLS-1$

		// -1 means no retry count was set, so the field is not shown.
		if (-1 != retryCount) {
			result.append("retryCount:").append(retryCount).append(' '); //$NON-NLS-1$
		}

		if (-1 != retryDelay) {
			result.append("retryDelay:").append(retryDelay).append(' '); //$NON-NLS-1$
		}

		if (!"".equals(name)) { //$NON-NLS-1$
			result.append("name:").append(name).append(' '); //$NON-NLS-1$
		}

		result.append("remotePort:").append(remotePort).append(' '); //$NON-NLS-1$
		result.append("id:").append(id).append(' '); //$NON-NLS-1$
		result.append("destCircuitId:").append(destCircuitId).append(' '); //$NON-NLS-1$

		// The default ANY_PORT range is not shown. Any other range is printed through its own
		// toString.
		if (!PortCollection.ANY_PORT.equals(localPortRange)) {
			result.append("localPortRange:").append(localPortRange).append(' '); //$NON-NLS-1$
		}

		// remove trailing whitespace character
		result.setLength(result.length() - 1);

		result.append(']');
		return result.toString();
	}

	public boolean equals(Object oth) {
		if (!(oth instanceof ConnectMessage))
			return false;
		ConnectMessage other = (ConnectMessage) oth;
		// remoteHost, name and localPortRange are compared null-safely; the int fields are
		// compared by value.
		if (this.remoteHost == null) {
			if (other.remoteHost != null)
				return false;
		} else {
			if (!this.remoteHost.equals(other.remoteHost))
				return false;
		}
		if (this.retryCount != other.retryCount)
			return false;
		if (this.retryDelay != other.retryDelay)
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else {
			if (!this.name.equals(other.name))
				return false;
		}
		if (this.remotePort != other.remotePort)
			return false;
		if (this.id != other.id)
			return false;
		if (this.destCircuitId != other.destCircuitId)
			return false;
		if (this.localPortRange == null) {
			if (other.localPortRange != null)
				return false;
		} else {
			if (!this.localPortRange.equals(other.localPortRange))
				return false;
		}

		return true;
	}

	private String remoteHost;

	public void setRemoteHost(String val) {
		remoteHost = val;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	private int retryCount = -1;

	public void setRetryCount(int val) {
		retryCount = val;
	}

	public int getRetryCount() {
		return retryCount;
	}

	private int retryDelay = -1;

	public void setRetryDelay(int val) {
		retryDelay = val;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	private String name = ""; //$NON-NLS-1$

	public void setName(String val) {
		name = val;
	}

	public String getName() {
		return name;
	}

	private int remotePort;

	public void setRemotePort(int val) {
		remotePort = val;
	}

	public int getRemotePort() {
		return remotePort;
	}

	private int id;

	public void setId(int val) {
		id = val;
	}

	public int getId() {
		return id;
	}

	private PortCollection localPortRange = PortCollection.ANY_PORT;

	public void setLocalPortRange(PortCollection val) {
		localPortRange = val;
	}

	public PortCollection getLocalPortRange() {
		return localPortRange;
	}

	/**
	 * Only the first character of the key is examined. For example, key "P" with value "8080" sets
	 * remotePort to 8080, while value "80x" makes parseInt throw InvalidMessageException. A key
	 * with an unknown first character is rejected.
	 */
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		case '>':
			this.setDestCircuitId(parseInt(value));
			break;
		case 'T':
			this.setRetryCount(parseInt(value));
			break;
		case 'D':
			this.setRetryDelay(parseInt(value));
			break;
		case 'H':
			this.setRemoteHost(value);
			break;
		case 'N':
			this.setName(value);
			break;
		case 'P':
			this.setRemotePort(parseInt(value));
			break;
		case 'I':
			this.setId(parseInt(value));
			break;
		case 'L':
			this.setLocalPortRange(new PortCollection(value));
			break;
		default:
			throw new InvalidMessageException(
					"Unrecognized argument key [" + key + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Given host "db1", port 5432, id 7, destination circuit 3 and all optional fields at their
	 * defaults, the line becomes "CNCT Hdb1 P5432 I7 >3". internalToBuffers then appends CR LF and
	 * writes a six-digit total size in front. Values that contain a space, or that start with '[',
	 * are bracketed by encodeArgument.
	 */
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("CNCT"); //$NON-NLS-1$
		encodeArgument(cmd, 'H', remoteHost);

		if (retryCount != -1) {
			encodeArgument(cmd, 'T', retryCount);
		}
		if (retryDelay != -1) {
			encodeArgument(cmd, 'D', retryDelay);
		}

		if (!"".equals(name)) { //$NON-NLS-1$
			encodeArgument(cmd, 'N', name);
		}

		encodeArgument(cmd, 'P', remotePort);
		encodeArgument(cmd, 'I', id);
		encodeArgument(cmd, '>', destCircuitId);

		// The local port range is encoded only when the field holds a reference other than
		// ANY_PORT.
		if (localPortRange != PortCollection.ANY_PORT) {
			encodeArgument(cmd, 'L', localPortRange);
		}
		return internalToBuffers(cmd);
	}

	/**
	 * Sets both retry values together. A count other than -1 makes shouldRetry return true.
	 */
	public void setRetries(int count, int delay) {
		this.setRetryCount(count);
		this.setRetryDelay(delay);
	}

	/**
	 * Depends only on retryCount; retryDelay is not consulted.
	 */
	public boolean shouldRetry() {
		return retryCount != -1;
	}
}
