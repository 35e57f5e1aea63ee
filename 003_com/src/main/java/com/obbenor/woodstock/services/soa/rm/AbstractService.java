package com.obbenor.woodstock.services.soa.rm;

import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

/**
 * A SOA service step: processDataImpl does the work on the thread that the step holds. The step
 * succeeds when it returns, and fails, with the exception's message as advanced status, when it throws.
 */
public abstract class AbstractService implements IService {
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {
		wfc.harnessRegister();
		try {
			WorkFlowContext result = processDataImpl(wfc);
			result.setBasicStatusSuccess();
			return result;
		} catch (WorkFlowException e) {
			wfc.setBasicStatusError();
			wfc.setAdvancedStatus(e.getMessage());
			throw e;
		} finally {
			wfc.unregisterThread();
		}
	}

	public abstract WorkFlowContext processDataImpl(WorkFlowContext wfc) throws WorkFlowException;
}
