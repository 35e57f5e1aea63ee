package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.workflow.engine.IComponentExecutor;

import java.io.Serializable;

/**
 * Only the three ids survive serialization. The context, event and executor are transient and come
 * back null after deserialization, so callers must attach them again.
 */
public class WorkFlowContextCookie implements Serializable {
	private int workFlowDefinitionId = 0;
	/**
	 * A workflow id of -1 marks a cookie built with the empty constructor whose id has not been
	 * set yet.
	 */
	private long workFlowId = -1L;
	private String workFlowContextId = null;
	private transient WorkFlowContext wfc = null;
	// additional transient fields, not serialized with the cookie
	private transient WFEvent eventData = null;
	private transient IComponentExecutor compExecutor = null;

	/**
	 * Constructor to use the wf definition id.
	 * 
	 * @param workflowDefinitionId id of the workflow definition
	 * @param workflowId id of related workflow
	 * @param workflowContextId id of related workflow context.
	 * @param wfc related workflow context
	 */
	public WorkFlowContextCookie(int workflowDefinitionId, long workflowId,
			String workflowContextId, WorkFlowContext wfc) {
		super();
		workFlowDefinitionId = workflowDefinitionId;
		workFlowId = workflowId;
		workFlowContextId = workflowContextId;
		this.wfc = wfc;
	}

	/**
	 * Empty constructor. Members get filled in when the setters are used.
	 */
	public WorkFlowContextCookie() {
	}

	/**
	 * @return workFlowDefinitionId
	 */
	public int getWorkFlowDefinitionId() {
		return workFlowDefinitionId;
	}

	/**
	 * @return workFlowId
	 */
	public long getWorkFlowId() {
		return workFlowId;
	}

	/**
	 * @return workFlowContextId
	 */
	public String getWorkFlowContextId() {
		return workFlowContextId;
	}

	/**
	 * @return wfc
	 */
	public WorkFlowContext getWorkFlowContext() {
		return wfc;
	}

	/**
	 * @return eventData
	 */
	public WFEvent getEventData() {
		return eventData;
	}

	/**
	 * @return compExecutor
	 */
	public IComponentExecutor getCompExecutor() {
		return compExecutor;
	}

	/**
	 * Two cookies are equal when definition id, workflow id and context id all match, and two null
	 * context ids count as a match. A String argument is equal when it matches the context id, so
	 * cookies and plain ids can be looked up in the same collection.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof WorkFlowContextCookie) {
			WorkFlowContextCookie cookie = (WorkFlowContextCookie) obj;
			if ((workFlowDefinitionId != cookie.getWorkFlowDefinitionId())
					|| (workFlowId != cookie.getWorkFlowId())
					|| !((cookie.workFlowContextId != null && cookie.workFlowContextId
							.equals(workFlowContextId)) || (cookie.workFlowContextId == null && workFlowContextId == null)))
				return false;
			else
				return true;
		} else if (obj instanceof String) {
			// A null context id never equals a String, because String.equals(null) is false.
			return obj.equals(workFlowContextId);
		} else {
			return false;
		}
	}

	/**
	 * Hashes on the context id only, so that equal cookies, and a cookie and its plain context id,
	 * share the same hash code.
	 */
	public int hashCode() {
		return workFlowContextId == null ? 0 : workFlowContextId.hashCode();
	}

	/**
	 * Set method
	 */
	protected void setWorkFlowContextId(String wfcId) {
		this.workFlowContextId = wfcId;
	}

	/**
	 * Set method
	 */
	protected void setWorkFlowDefinitionId(int wfdId) {
		this.workFlowDefinitionId = wfdId;
	}

	/**
	 * Set method
	 */
	protected void setWorkFlowId(long wfId) {
		this.workFlowId = wfId;
	}

	/**
	 * Set method
	 */
	public void setEventData(WFEvent eData) {
		this.eventData = eData;
	}

	/**
	 * Set method
	 */
	public void setCompExecutor(IComponentExecutor compE) {
		this.compExecutor = compE;
	}
}
