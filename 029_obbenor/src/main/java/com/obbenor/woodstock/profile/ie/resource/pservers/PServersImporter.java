/*
 * Collects perimeter server records from import callbacks and then writes them to the server
 * database. Callbacks must arrive in order: beginResource starts a PerimeterResource with an empty
 * metadata map, beginSubResource("METADATA") turns on capture so setData stores each key and value
 * and takes PS_SVR_NAME as the name, and endResource attaches the map and files the resource under
 * that name. importResources then takes each requested name, imports every resource collected for
 * it, enables the server through ops and records successes. Any failure clears mPassed, so the
 * result is 1; otherwise it is 0.
 */
package com.obbenor.woodstock.profile.ie.resource.pservers;

import com.obbenor.woodstock.profile.ie.IEException;
import com.obbenor.woodstock.profile.ie.resource.ResourceImporter;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PServersImporter extends ResourceImporter {

	/**
	 * The resource being built between beginResource and endResource; null between resources.
	 */
	private PerimeterResource mPerimeterResource = null;
	/**
	 * Taken from the PS_SVR_NAME metadata value and used as the key in mResourceMap and
	 * mPServersList.
	 */
	private String mPServersName = null;

	private String mSubResourceName = null;
	private HashMap mMetaDataMap = new HashMap();
	private boolean mMetaDataFlag = false;
	/**
	 * A set, so a name read in several resources is listed once by getResourceNames.
	 */
	private HashSet mPServersList = new HashSet();

	private boolean mPassed = true;

	/**
	 * Maps each server name to every PerimeterResource read under it, in read order.
	 */
	private HashMap mResourceMap = new HashMap();
	/**
	 * Used as a set: key and value are both the name returned by a successful import.
	 */
	private HashMap mSuccessResourceMap = new HashMap();

	public void organizeResource() {
		// Version collection code
		boolean versionAlreadyExists = mResourceMap.containsKey(mPServersName);
		// A repeated name appends rather than replaces; two resources both named "A" leave a list
		// of two under "A".
		if (versionAlreadyExists) {
			ArrayList templist = (ArrayList) mResourceMap.get(mPServersName);
			templist.add(mPerimeterResource);
		} else {
			ArrayList templist = new ArrayList();
			templist.add(mPerimeterResource);
			mResourceMap.put(mPServersName, templist);
		}

	}

	public void beginResource(String resourceName) {

		mPerimeterResource = new PerimeterResource();
		mPerimeterResource.setLogging(super.report);

		mMetaDataMap = new HashMap();

	}

	public void endResource() {

		// The metadata map must be attached before organizeResource files the resource, because
		// importResource and enable read it later.
		mPServersList.add(mPServersName);
		mPerimeterResource.setMetaDataMap(mMetaDataMap);
		organizeResource();

		mPerimeterResource = null;
		mMetaDataFlag = false;

	}

	public void beginSubResource(String subResourceName) {
		mSubResourceName = subResourceName;
		LogService.out.logDebug("beginSubResource " + subResourceName);

		// Only the METADATA sub-resource turns on capture; setData ignores values from any other
		// sub-resource.
		if (mSubResourceName.equals("METADATA"))
			mMetaDataFlag = true;
	}

	public void endSubResource() {

		LogService.out.logDebug("endSubResource " + mSubResourceName);

		if (mSubResourceName.equals("METADATA"))
			mMetaDataFlag = false;

	}

	public void setResourceVersion(String version) {
	}

	public void setResourceAsDefaultVersion() {
	}

	public synchronized void storeSuccessfulImports(String name) {
		mSuccessResourceMap.put(name, name);
	}

	public void setBinaryData(String key, byte[] value) {
	}

	public void setData(String key, String value) {
		// Values that arrive outside a METADATA sub-resource are dropped.
		if (mMetaDataFlag) {
			if (key.equals("PS_SVR_NAME")) {
				mPServersName = value;
			}
			mMetaDataMap.put(key, value);

		}
	}

	public void setFile(String fileName, String path, byte[] fileContents) {
	}

	public ArrayList getResourceNames() {
		ArrayList al = new ArrayList();
		al.addAll(mPServersList);
		return al;
	}

	public final void abortResource(String abortMsg) {
	}

	public boolean lookupResource(String resourceName) {

		// Do an export lookup; if there is a result, the resource already exists
		ArrayList al = new PServersExporter().getAvailableResourceNames(resourceName);
		// Uses a name-pattern lookup, so only an exact match on the name counts as existing.
		// Throws NullPointerException if the lookup failed and returned null.
		if (al.contains(resourceName))
			return true;
		else
			return false;

	}

	public int importResources(ArrayList names, boolean updateExisting) throws IEException {

		PerimeterResource currentPServers = null;

		ArrayList currentPServersList = null;
		boolean versionsAlreadyExist = false;
		String successfulImportName = null;

		// Requested names with nothing collected under them are skipped without any report.
		for (int i = 0; i < names.size(); i++) {
			try {
				currentPServersList = (ArrayList) mResourceMap.get((String) names.get(i));
				if (currentPServersList != null) {
					for (int j = 0; j < currentPServersList.size(); j++) {
						// The lookup runs before each version, so once the first version of "A"
						// has been added, a second "A" counts as existing; without updateExisting
						// it only gets "No Update".
						if (lookupResource((String) names.get(i))) {
							versionsAlreadyExist = true;
						} else {
							versionsAlreadyExist = false;
						}
						currentPServers = (PerimeterResource) currentPServersList.get(j);
						if (updateExisting) {
							currentPServers.setUpdateFlag(true);
							currentPServers.setPServersName((String) names.get(i));
							// importResource acts only while the name is set, so it is set just
							// before the call and cleared after.
							successfulImportName = currentPServers.importResource();
							currentPServers.setPServersName(null);
						} else if (!updateExisting && !versionsAlreadyExist) {
							currentPServers.setUpdateFlag(true);
							currentPServers.setPServersName((String) names.get(i));
							successfulImportName = currentPServers.importResource();
							currentPServers.setPServersName(null);
						} else {
							if (!versionsAlreadyExist) {
								report.reportImportFailure("PSERVERS", (String) names.get(i), "load", "Unable to import due to unhandled case.");
								mPassed = false;
								throw new Exception("Case wasn't handled: insert of  " + (String) names.get(i));
							} else {
								report.reportMessage("PSERVERS", (String) names.get(i), "load", "No Update. Record currently exists.");
								// Skips enable and the success message for a record that is left
								// as it is.
								continue;
							}
						}

						// Enable the perimeter server through ops
						currentPServers.enable();

						// Reached only after the import and enable both succeed; enable throws if
						// the ops reply lacks "true", and the outer catch then reports the name
						// and skips its remaining versions.
						report.reportMessage("PSERVERS", (String) names.get(i), "load", "Successfully imported");
						if (successfulImportName != null) {
							storeSuccessfulImports(successfulImportName);
						}
					}
				}
				getImportedResourceNames();
			} catch (Exception ie) {
				LogService.out.logException(ie);
				report.reportImportFailure("PSERVERS", (String) names.get(i), "load", "Failed to import: " + names.get(i) + ie.toString());
				mPassed = false;
			}
		}

		if (mPassed)
			return 0;
		else
			return 1;

	}

	/**
	 * Names come back in HashMap key order, which is not the order they were imported.
	 */
	public ArrayList getImportedResourceNames() throws IEException {

		ArrayList al = new ArrayList();
		Iterator it = mSuccessResourceMap.keySet().iterator();

		while (it.hasNext()) {
			al.add(it.next());
		}

		return al;
	}
}
