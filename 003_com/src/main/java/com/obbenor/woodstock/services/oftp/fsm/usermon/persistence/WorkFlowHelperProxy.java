package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;

import java.sql.Connection;

/**
 * Workflow data for the OFTP object table, which keeps only the workflow context ID of a row.
 */
public class WorkFlowHelperProxy {

	private WorkFlowHelperProxy() {
	}

	/**
	 * The workflow ID of a workflow context ID, which the workflow engine forms as
	 * "&lt;workflow ID&gt;_&lt;context number&gt;" (see WorkFlowContext).
	 *
	 * @param con the caller's connection; the ID is read from the context ID itself
	 */
	public static long getWorkflowID(IAudit logger, String groupID, Connection con, String wfcID) throws DataAccessException {
		int end = wfcID.indexOf('_');
		try {
			return Long.parseLong(end < 0 ? wfcID : wfcID.substring(0, end));
		} catch (NumberFormatException e) {
			logger.log(groupID, 2, e, WorkFlowHelperProxy.class, "getWorkflowID");
			throw new DataAccessException("No workflow ID in the workflow context ID {0}", new Object[] { wfcID });
		}
	}
}
