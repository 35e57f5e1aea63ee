package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * A queue handler puts the data item of one workflow into the OFTP object table for sending; it
 * logs to the audit group of that service call.
 */
public abstract class AbstractQueueHandler {

	protected final IAudit fAuditLogger;
	protected final String fGroupID;
	protected final WorkFlowContext fWfc;

	protected AbstractQueueHandler(IAudit auditLogger, String groupID, WorkFlowContext wfc) {
		fAuditLogger = auditLogger;
		fGroupID = groupID;
		fWfc = wfc;
	}

	/**
	 * Queues the data item.
	 *
	 * @param envelope whether the data is enveloped (signed, compressed, encrypted) as its contract asks
	 * @return the document that is sent, when it is not the workflow's own
	 * @throws QueueHandlerException also for a failure to read the contract or write the row
	 */
	public abstract Document createEntry(DataItem dataItem, boolean envelope) throws DataItemException, QueueHandlerException;
}
