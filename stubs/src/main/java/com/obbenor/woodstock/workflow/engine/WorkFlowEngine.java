/*
 * Stand-in for the business-process engine of the platform (a host program that runs process
 * definitions step by step, which is not part of this tree). It keeps only what the project's
 * code needs of it: starting a process by name records it and hands back its id in a cookie;
 * continuing a waiting process resumes its record with the continue status and the merged process
 * data. It runs no process definitions.
 */
package com.obbenor.woodstock.workflow.engine;

import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WFEvent;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;
import com.obbenor.woodstock.workflow.WorkFlowDef;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class WorkFlowEngine implements WorkFlowEngineRMI {
	private static final WorkFlowEngine instance = new WorkFlowEngine();

	/** One process the engine knows: started here, or registered as running by whoever runs its steps. */
	public static class Process {
		public final long workFlowId;
		public final String name;
		public final String initiator;
		public final long parentWorkFlowId;
		public final WorkFlowContext context;
		public String state;

		Process(long workFlowId, String name, String initiator, long parentWorkFlowId, WorkFlowContext context, String state) {
			this.workFlowId = workFlowId;
			this.name = name;
			this.initiator = initiator;
			this.parentWorkFlowId = parentWorkFlowId;
			this.context = context;
			this.state = state;
		}

		public String toString() {
			return "process " + workFlowId + " '" + name + "' " + state + (initiator == null ? "" : " by " + initiator)
					+ (parentWorkFlowId < 0 ? "" : " child of " + parentWorkFlowId);
		}
	}

	private final List<Process> processes = new ArrayList<Process>();

	public static WorkFlowEngine getInstance() {
		return instance;
	}

	/** Records a new process of the initial context's name; its id is the context's workflow id. */
	public synchronized WorkFlowContextCookie start(InitialWorkFlowContext iwfc) {
		Process p = new Process(iwfc.getWorkFlowId(), iwfc.getWorkFlowName(), iwfc.getInitiatorName(), iwfc.getParentWFId(), iwfc, "started");
		processes.add(p);
		if (iwfc.getParentWFDId() < 0)
			iwfc.setWorkFlowDefId(defId(p.name));
		WorkFlowContextCookie cookie = new WorkFlowContextCookie(iwfc.getParentWFDId(), p.workFlowId, iwfc.getWorkFlowContextId(), iwfc);
		cookie.setEventData(new WFEvent("started", 0));
		return cookie;
	}

	public WorkFlowContext dispatch(InitialWorkFlowContext iwfc) {
		return start(iwfc).getWorkFlowContext();
	}

	/** Records a process whose step runs outside the engine, so that it can wait and be resumed. */
	public synchronized void register(String name, WorkFlowContext wfc) {
		processes.add(new Process(wfc.getWorkFlowId(), name, null, -1, wfc, "running"));
	}

	/**
	 * Resumes the process whose step context has the continue context id: its context takes the
	 * merge context's process data and the continue status, and the process is marked resumed.
	 */
	public synchronized WorkFlowContextCookie continueWorkFlow(InitialWorkFlowContext iwfc, int mode) throws InitialWorkFlowContextException {
		for (Process p : processes) {
			if (p.context.getWorkFlowContextId().equals(iwfc.getContinueWfcId())) {
				WorkFlowContext wfc = p.context;
				if (iwfc.getMergeWFC() != null && iwfc.getMergeWFC() != wfc) {
					for (Node n = iwfc.getMergeWFC().getProcessData().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
						wfc.getProcessData().getDocumentElement().appendChild(wfc.getProcessData().importNode(n, true));
				}
				wfc.setBasicStatus(iwfc.getContinueStatus());
				wfc.setAdvancedStatus(iwfc.getContinueAdvancedStatus());
				if (iwfc.getContinueStatusRptName() != null)
					wfc.setWFStatusRpt(iwfc.getContinueStatusRptName(), iwfc.getContinueStatusRpt());
				p.state = "resumed (mode " + mode + ")";
				WorkFlowContextCookie cookie = new WorkFlowContextCookie(defId(p.name), p.workFlowId, wfc.getWorkFlowContextId(), wfc);
				cookie.setEventData(new WFEvent("resumed", iwfc.getContinueStatus()));
				return cookie;
			}
		}
		throw new InitialWorkFlowContextException("No waiting process with context " + iwfc.getContinueWfcId());
	}

	private static int defId(String name) {
		try {
			return WorkFlowDef.getIDForName(name);
		} catch (java.sql.SQLException e) {
			return -1;
		}
	}

	public synchronized List<Process> getProcesses() {
		return new ArrayList<Process>(processes);
	}
}
