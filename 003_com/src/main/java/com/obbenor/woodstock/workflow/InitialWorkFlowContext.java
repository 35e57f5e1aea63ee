package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The start of a business process: its name, initiator, first process data and documents. start
 * hands it to the node's engine, which records the new process and answers with its cookie;
 * run does the same and gives the process's context back. continueWorkFlow resumes a waiting
 * process instead, with the continue status and the merge context set here.
 */
public class InitialWorkFlowContext extends WorkFlowContext {
	private String workFlowName;
	private String initiatorName;
	private long parentWFId = -1;
	private String continueWfcId;
	private int continueStatus;
	private String continueAdvancedStatus;
	private String continueStatusRptName;
	private String continueStatusRpt;
	private WorkFlowContext mergeWFC;
	private boolean queueWorkFlowDataOnError = true;
	private String transportInstanceId;
	private WorkFlowContextCookie deferredCookie;
	private String origWFCID;

	public String getWorkFlowName() {
		return workFlowName;
	}

	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}

	public String getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public long getParentWFId() {
		return parentWFId;
	}

	public void setParentWFId(long parentWFId) {
		this.parentWFId = parentWFId;
	}

	/** The context of the step that asked for this process. */
	public void setOrigWFCID(String origWFCID) {
		this.origWFCID = origWFCID;
	}

	/** Whether the process data is kept in the queue when the start fails. */
	public void setQueueWorkFlowDataOnError(boolean queue) {
		this.queueWorkFlowDataOnError = queue;
	}

	public void setTransportInstanceId(String transportInstanceId) {
		this.transportInstanceId = transportInstanceId;
	}

	/** Adds an element of that name under ProcessData: a Node value is copied in, any other value becomes its text. */
	public void addContentElement(String name, Object value) {
		addContentElement(name, value, false);
	}

	/** As addContentElement(name, value), replacing an element of that name when replace is true. */
	public void addContentElement(String name, Object value, boolean replace) {
		if (value instanceof Node) {
			if (replace)
				removeWFContent(name);
			Element holder = getProcessData().createElement(name);
			Node n = (Node) value;
			holder.appendChild(getProcessData().importNode(n.getNodeType() == Node.DOCUMENT_NODE ? ((org.w3c.dom.Document) n).getDocumentElement() : n, true));
			getProcessData().getDocumentElement().appendChild(holder);
		} else if (replace) {
			setWFContent(name, value == null ? "" : value.toString());
		} else {
			addWFContent(name, value == null ? "" : value.toString());
		}
	}

	private Document primary() {
		Document d = getPrimaryDocument();
		if (d == null) {
			d = new Document();
			putPrimaryDocument(d);
		}
		return d;
	}

	public void setDocumentBody(byte[] body) {
		primary().setBody(body);
	}

	public void setDocumentName(String name) {
		primary().setDocumentName(name);
	}

	public void setDocumentSubject(String subject) {
		primary().setSubject(subject);
	}

	public void setDocumentContentType(String type) {
		primary().setContentType(type);
	}

	public void setDocumentContentSubType(String subType) {
		primary().setContentSubType(subType);
	}

	/** Starts the process on the node's engine. */
	public WorkFlowContextCookie start() throws InitialWorkFlowContextException {
		if (workFlowName == null)
			throw new InitialWorkFlowContextException("No business process name to start");
		return WorkFlowEngine.getInstance().start(this);
	}

	/**
	 * Starts the process as a child of the step's process and gives the step's context back; the
	 * child's cookie is then had from getDeferredWFCCookie.
	 */
	public WorkFlowContext start(WorkFlowContext parent) throws InitialWorkFlowContextException {
		setParentWFId(parent.getWorkFlowId());
		setRootWFID(parent.getRootWFID());
		if (getUserToken() == null)
			setUserToken(parent.getUserToken());
		deferredCookie = start();
		return parent;
	}

	/** The cookie of the child process that start(parent) started from that context, or null. */
	public WorkFlowContextCookie getDeferredWFCCookie(WorkFlowContext parent) {
		return deferredCookie != null && getParentWFId() == parent.getWorkFlowId() ? deferredCookie : null;
	}

	/** Starts the process and gives its context back. */
	public WorkFlowContext run() throws InitialWorkFlowContextException {
		return start().getWorkFlowContext();
	}

	// ---- resuming a waiting process

	public String getContinueWfcId() {
		return continueWfcId;
	}

	public void setContinueWfcId(String continueWfcId) {
		this.continueWfcId = continueWfcId;
	}

	public int getContinueStatus() {
		return continueStatus;
	}

	public void setContinueStatus(int status) {
		this.continueStatus = status;
	}

	public String getContinueAdvancedStatus() {
		return continueAdvancedStatus;
	}

	public void setContinueAdvancedStatus(String status) {
		this.continueAdvancedStatus = status;
	}

	public String getContinueStatusRptName() {
		return continueStatusRptName;
	}

	public String getContinueStatusRpt() {
		return continueStatusRpt;
	}

	public void setContinueStatusRpt(String name, String report) {
		this.continueStatusRptName = name;
		this.continueStatusRpt = report;
	}

	public WorkFlowContext getMergeWFC() {
		return mergeWFC;
	}

	/** The waiting step's context, whose process data goes back into the resumed process. */
	public void setMergeWFC(WorkFlowContext mergeWFC) {
		this.mergeWFC = mergeWFC;
	}

	/** Resumes the waiting process named by the continue context id; mode is how it goes on (1: at the next step). */
	public WorkFlowContextCookie continueWorkFlow(int mode) throws InitialWorkFlowContextException {
		if (continueWfcId == null)
			throw new InitialWorkFlowContextException("No waiting process context to continue");
		return WorkFlowEngine.getInstance().continueWorkFlow(this, mode);
	}
}
