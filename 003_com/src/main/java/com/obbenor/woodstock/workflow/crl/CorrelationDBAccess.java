package com.obbenor.woodstock.workflow.crl;

import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;

import java.sql.SQLException;
import java.util.List;

/** Reads correlations back from the database. */
public class CorrelationDBAccess {
	/** Correlations kept in CORRELATION_SET, the table of the running system. */
	public static final String LIVE = "live";

	/**
	 * The correlations of the object in the given state; CORRELATION_SET keeps the live ones, so
	 * any other state has none here.
	 */
	public List listObjects(String objectId, String objectType, String state) throws CorrelationException {
		if (!LIVE.equals(state))
			throw new CorrelationException("No correlations are kept in state " + state, null);
		try {
			return Correlation.list(objectId, objectType);
		} catch (SQLException e) {
			throw new CorrelationException("Cannot read the correlations of " + objectId, e);
		}
	}
}
