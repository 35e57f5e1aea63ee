package com.obbenor.woodstock.envelopes;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inbound envelope is looked up by: its type (e.g. "ISA IEA"), version, sender and
 * receiver, and the values of its parameters. An envelope parameter that is not set, or is the
 * wildcard "*", takes any value.
 */
public class EnvelopeFilter {
	private final String type;
	private final int version;
	private final String senderId;
	private final String receiverId;
	private final Map<String, String> parms = new LinkedHashMap<String, String>();

	public EnvelopeFilter(String type, int version, String senderId, String receiverId) {
		this.type = type;
		this.version = version;
		this.senderId = senderId;
		this.receiverId = receiverId;
	}

	public void createParm(String name, String value) {
		parms.put(name, value);
	}

	public String getType() {
		return type;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	/** Whether the envelope has the filter's version and parameter values, and none of the parameters named in nullParms. */
	public boolean matches(SIEnvelope envelope, List nullParms) {
		if (envelope.getVersion() != version)
			return false;
		for (Map.Entry<String, String> parm : parms.entrySet()) {
			String value = envelope.getParm(parm.getKey());
			if (value != null && !value.equals("*") && !value.equals(parm.getValue()))
				return false;
		}
		if (nullParms != null) {
			for (Object name : nullParms) {
				String value = envelope.getParm((String) name);
				if (value != null && value.length() > 0 && !value.equals("*"))
					return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("\nEnvelope type: ").append(type).append("\nSender ID: ").append(senderId)
				.append("\nReceiver ID: ").append(receiverId);
		for (Map.Entry<String, String> parm : parms.entrySet())
			s.append('\n').append(parm.getKey()).append(": ").append(parm.getValue());
		return s.toString();
	}
}
