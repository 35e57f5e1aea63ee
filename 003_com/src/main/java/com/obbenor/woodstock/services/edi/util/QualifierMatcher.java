package com.obbenor.woodstock.services.edi.util;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Narrows the envelopes found for data down by the sender and receiver ID qualifiers of the data:
 * an envelope whose qualifier parameter is set must have the data's qualifier; among those left,
 * one that names both qualifiers is taken over those that leave them open.
 */
public class QualifierMatcher {
	private final int status;
	private final String senderQualifierParm;
	private final String senderQualifier;
	private final String receiverQualifierParm;
	private final String receiverQualifier;
	private SIEnvelope envelope;

	/** status is that of the lookup: 0 one envelope found, 1 none, 2 several. */
	public QualifierMatcher(int status, String senderQualifierParm, String senderQualifier, String receiverQualifierParm,
			String receiverQualifier) {
		this.status = status;
		this.senderQualifierParm = senderQualifierParm;
		this.senderQualifier = senderQualifier;
		this.receiverQualifierParm = receiverQualifierParm;
		this.receiverQualifier = receiverQualifier;
	}

	/** The status after narrowing the envelopes found (found, or the one envelope when only it was): 0, 1 or 2. */
	public int matchQualifiers(Vector found, SIEnvelope single) {
		if (status == 1)
			return 1;
		List<SIEnvelope> open = new ArrayList<SIEnvelope>();
		List<SIEnvelope> exact = new ArrayList<SIEnvelope>();
		List candidates = found.isEmpty() && single != null ? List.of(single) : found;
		for (Object o : candidates) {
			SIEnvelope env = (SIEnvelope) o;
			String sender = env.getParm(senderQualifierParm);
			String receiver = env.getParm(receiverQualifierParm);
			if (!matches(sender, senderQualifier) || !matches(receiver, receiverQualifier))
				continue;
			if (isSet(sender) && isSet(receiver))
				exact.add(env);
			else
				open.add(env);
		}
		List<SIEnvelope> chosen = exact.isEmpty() ? open : exact;
		if (chosen.size() == 1)
			envelope = chosen.get(0);
		return chosen.isEmpty() ? 1 : chosen.size() == 1 ? 0 : 2;
	}

	public SIEnvelope getEnvelope() {
		return envelope;
	}

	private static boolean isSet(String value) {
		return value != null && value.length() > 0 && !value.equals("*");
	}

	private static boolean matches(String envelopeValue, String dataValue) {
		return !isSet(envelopeValue) || envelopeValue.equals(dataValue);
	}
}
