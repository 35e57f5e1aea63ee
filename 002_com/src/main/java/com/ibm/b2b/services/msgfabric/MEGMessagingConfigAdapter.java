package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

/**
 * Present only as the service entry point; the real operations are exposed through
 * MEGMessagingConfigAdapterRMIImpl.
 */
public class MEGMessagingConfigAdapter implements IService {
	private static final Logger logger = Utils.getMsgFabricLogger();

	/**
	 * This adapter cannot be invoked from a business process; the call is
	 * logged and always fails.
	 *
	 * @param wfc --
	 *            workflow context
	 * @return never returns normally
	 * @throws WorkFlowException always
	 */
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {
		String errMsg = "MEGMessagingConfigAdapter cannot be called from Business Process";
		logger.logError("MEGMessagingConfigAdapter " + errMsg);
		throw new WorkFlowException(errMsg);
	}
}
