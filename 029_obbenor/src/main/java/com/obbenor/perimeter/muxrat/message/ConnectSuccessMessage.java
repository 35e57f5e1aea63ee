/*
 * Carries the result of a successful connect: peer info, the new circuit id, the request id and
 * the destination circuit. All four are required on input and always written by toBuffers, as a
 * "CNSU" line.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class ConnectSuccessMessage extends CircuitMessage {
	/**
	 * "ACI>" gives the required keys A (peer info), C (circuit id), I (id) and > (destination
	 * circuit).
	 */
	private static Set requiredArgs = buildRequired("ACI>");

	public ConnectSuccessMessage() {
	}

	public Set getRequired() {
		return new HashSet(requiredArgs);
	}

	/**
	 * destCircuitId is left unset here and is supplied through the '>' argument or its setter.
	 */
	public ConnectSuccessMessage(int id, int circuitId, PeerInfo peerInfo) {
		this.id = id;
		this.circuitId = circuitId;
		this.peerInfo = peerInfo;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("ConnectSuccessMessage[");
		result.append("peerInfo:").append(peerInfo).append(' ');
		result.append("circuitId:").append(circuitId).append(' ');
		result.append("id:").append(id).append(' ');
		result.append("destCircuitId:").append(destCircuitId).append(' ');

		// remove trailing whitespace character
		result.setLength(result.length() - 1);

		result.append(']');
		return result.toString();
	}

	/**
	 * peerInfo is compared null-safely with PeerInfo.equals; the three ints are compared by value.
	 */
	public boolean equals(Object oth) {
		if (!(oth instanceof ConnectSuccessMessage))
			return false;
		ConnectSuccessMessage other = (ConnectSuccessMessage) oth;
		if (this.peerInfo == null) {
			if (other.peerInfo != null)
				return false;
		} else {
			if (!this.peerInfo.equals(other.peerInfo))
				return false;
		}
		if (this.circuitId != other.circuitId)
			return false;
		if (this.id != other.id)
			return false;
		if (this.destCircuitId != other.destCircuitId)
			return false;

		return true;
	}

	private PeerInfo peerInfo;

	public void setPeerInfo(PeerInfo val) {
		peerInfo = val;
	}

	public PeerInfo getPeerInfo() {
		return peerInfo;
	}

	private int circuitId;

	public void setCircuitId(int val) {
		circuitId = val;
	}

	public int getCircuitId() {
		return circuitId;
	}

	private int id;

	public void setId(int val) {
		id = val;
	}

	public int getId() {
		return id;
	}

	/**
	 * The A value is handed as raw text to the PeerInfo(String) constructor, and the numeric keys
	 * go through parseInt.
	 */
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		case '>':
			this.setDestCircuitId(parseInt(value));
			break;
		case 'A':
			this.setPeerInfo(new PeerInfo(value));
			break;
		case 'C':
			this.setCircuitId(parseInt(value));
			break;
		case 'I':
			this.setId(parseInt(value));
			break;
		default:
			throw new InvalidMessageException("Unrecognized argument key [" + key + "]");
		}
	}

	/**
	 * Arguments are written in the order A, C, I, >, with the peer info rendered by its toString.
	 * For example, circuit 4, id 7 and destination 3 give "CNSU A... C4 I7 >3" before CR LF and
	 * the size prefix.
	 */
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("CNSU");
		encodeArgument(cmd, 'A', peerInfo);
		encodeArgument(cmd, 'C', circuitId);
		encodeArgument(cmd, 'I', id);
		encodeArgument(cmd, '>', destCircuitId);

		return internalToBuffers(cmd);
	}
}
