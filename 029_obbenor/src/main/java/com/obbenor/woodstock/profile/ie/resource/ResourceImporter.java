package com.obbenor.woodstock.profile.ie.resource;

import com.obbenor.woodstock.profile.ie.IEException;
import com.obbenor.woodstock.profile.ie.IEReport;

import java.util.ArrayList;

/**
 * Takes in the resources of one type as the reader of an export document hands them over
 * (resource, sub-resource, metadata), then imports the named ones. importResources returns 0 when
 * all went well, else 1.
 */
public abstract class ResourceImporter {
	protected IEReport report;

	public void setReport(IEReport report) {
		this.report = report;
	}

	public abstract void beginResource(String resourceName);

	public abstract void endResource();

	public abstract void beginSubResource(String subResourceName);

	public abstract void endSubResource();

	public abstract void setData(String key, String value);

	public abstract ArrayList getResourceNames();

	public abstract int importResources(ArrayList names, boolean updateExisting) throws IEException;
}
