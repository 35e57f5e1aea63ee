package com.obbenor.woodstock.workflow.crl;

import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;

import java.util.List;

/**
 * A set of correlations saved together onto one object (its type, e.g. "DOCUMENT", and its
 * identifier) for one process. A correlation without a type of its own takes the set's scope.
 */
public class Correlations {
	private final List<Correlation> correlations;
	private String type;
	private String identifier;
	private String scope;
	private long wfId = -1;

	public Correlations(List<Correlation> correlations) {
		this.correlations = correlations;
	}

	/** Adds the correlations of the other set to this one. */
	public void addAll(Correlations other) {
		correlations.addAll(other.correlations);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setWFID(long wfId) {
		this.wfId = wfId;
	}

	/** Stores each correlation as a new row of the object, owned by the set's process. */
	public void save() throws CorrelationException {
		for (Correlation c : correlations) {
			if (c != null)
				new Correlation(c.getName(), c.getValue(), c.getType() != null ? c.getType() : scope, type, identifier).save(wfId);
		}
	}
}
