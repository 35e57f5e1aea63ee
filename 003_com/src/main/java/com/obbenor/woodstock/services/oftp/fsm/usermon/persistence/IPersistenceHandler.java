package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;

/**
 * Stores what an OFTP session receives: here the certificates a partner sends as certificate files.
 */
public interface IPersistenceHandler {

	/**
	 * Stores the certificate of a received certificate file (object type 256 or 257).
	 *
	 * @param result the processing result of the file so far (0: no error)
	 * @param iwfc the workflow started for the file after an error, or null
	 * @return false when the certificate could not be stored
	 */
	boolean certificateProcessing(FileDescription description, IAudit auditLogger, String groupId, Session session, int result,
			InitialWorkFlowContext iwfc);
}
