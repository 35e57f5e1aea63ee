package com.obbenor.woodstock.profile.ie.resource;

import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEReport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exports the resources of one type into an ExportTarget, reporting each to the report it is
 * given. exportResources returns 0 when all went well, else 1.
 */
public abstract class ResourceExporter {
	protected IEReport report;

	public void setReport(IEReport report) {
		this.report = report;
	}

	protected abstract boolean getObjectStatus();

	public abstract int exportResources(ExportTarget target, HashMap selectedResourcesMap, boolean exportAllVersions);

	public abstract int exportResources(ExportTarget target, boolean exportAllVersions);

	public abstract ArrayList getAvailableResourceNames(String whereClause);
}
