/*
 * Stand-in for the creation of the translation engine's data harness (a host engine not in this
 * tree): a new harness for the process.
 */
package com.obbenor.woodstock.services.translation;

import com.obbenor.woodstock.workflow.WorkFlowContext;

public class ExternalDataHarnessCreator {
	public static ExternalDataImpl create(WorkFlowContext wfc) {
		ExternalDataImpl harness = new ExternalDataImpl();
		harness.setWFC(wfc);
		return harness;
	}
}
