/*
 * Exports perimeter server records by name to an export target. getPServersList fetches server
 * names from PsServerInfoDb, either all of them or those matching a name pattern, and
 * getAllPServersNames wraps the full list under the "PSERVERS" key. exportResources reads that
 * key, opens a "PSERVERS" resource type on the target, and has a new PerimeterResource write each
 * named server, then closes the type. Any failed lookup or export is logged, reported and clears
 * mPassed, which decides the 0 or 1 result.
 */
package com.obbenor.woodstock.profile.ie.resource.pservers;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEException;
import com.obbenor.woodstock.profile.ie.IEReport;
import com.obbenor.woodstock.profile.ie.resource.ResourceExporter;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.ArrayList;
import java.util.HashMap;

public class PServersExporter extends ResourceExporter {

	/**
	 * Set from the base class report at the start of exportResources and used for every error
	 * report here.
	 */
	IEReport mReport = null;
	/**
	 * Cleared by any failed lookup or export and never set back to true, so after one failure
	 * every later export call on this object returns 1.
	 */
	boolean mPassed = true;

	/**
	 * Retrieves whether or not the export() was successful or not.
	 * 
	 * @return true if export was successful, false if not.
	 */
	@Override
	protected boolean getObjectStatus() {
		return mPassed;
	}

	protected ArrayList getPServersList(String pservername) {
		// Returns a String ArrayList of perimeter server names.

		ArrayList al = new ArrayList();
		String where = null;
		String pserverName = null;

		System.out.println("getPServersList - pservername " + pservername);

		try {

			PsServerInfo[] serv = null;

			// A null or empty pattern lists every server, which is what getAllPServersNames
			// passes; anything else goes to the name-like lookup, as getAvailableResourceNames
			// does with its whereClause.
			if (pservername != null && !pservername.equals(""))
				serv = PsServerInfoDb.listAllNamesLike(pservername);
			else
				serv = PsServerInfoDb.listAll();

			System.out.println("getPServersList - serv.length " + serv.length);

			for (int i = 0; i < serv.length; i++) {

				pserverName = serv[i].getPsName();
				System.out.println("getPServersList - serv[i].getPsName() " + serv[i].getPsName());

				al.add(pserverName);

			}

			return al;
		} catch (Exception e) {
			LogService.out.logException(e);
			// pserverName holds the last name read before the failure, or null if the database
			// query itself threw.
			mReport.reportExportError("PSERVERS", pserverName, "Failed to export: " + e.toString());
			mPassed = false;

			// Callers get null, not a partial list, when anything in the lookup fails.
			return null;
		}

	}

	protected HashMap getAllPServersNames() {

		System.out.println("getAllPServersNames");

		HashMap pserverNames = new HashMap();

		// Get list of ArrayList of PServers names
		ArrayList al = getPServersList(null);

		// Put in HashMap
		pserverNames.put("PSERVERS", al);

		return pserverNames;

	}

	public int exportResources(ExportTarget target, HashMap selectedResourcesMap, boolean exportAllVersions) {

		mReport = super.report;

		// Only the "PSERVERS" entry is read; if it is absent, nothing is written and the result
		// depends only on earlier failures.
		ArrayList al = (ArrayList) selectedResourcesMap.get("PSERVERS");

		System.out.println("exportResources() al.length " + (al == null ? 0 : al.size()));

		String pserversName = null;

		if (al != null) {
			try {
				target.beginResourceType("PSERVERS", true);

				for (int i = 0; i < al.size(); i++) {
					// This inner try lets one server's failure be reported without stopping the
					// remaining names.
					try {

						// A fresh PerimeterResource for each name keeps one server's state from
						// carrying into the next.
						PerimeterResource server = new PerimeterResource();

						server.setLogging(mReport);
						pserversName = (String) al.get(i);

						server.setPServersName(pserversName);
						server.exportResource(target);
					} catch (Exception e) {
						LogService.out.logException(e);
						mReport.reportExportError("PSERVERS", pserversName, "Failed to export: " + e.toString());
						mPassed = false;
					}
				}
				target.endResourceType();

			} catch (IEException iee) {
				LogService.out.logException(iee);
				mReport.reportExportError("PSERVERS", pserversName, "Failed to export: " + iee.toString());
				mPassed = false;
			}
		}

		if (mPassed)
			return 0;
		else
			return 1;

	}

	public int exportResources(ExportTarget target, boolean exportAllVersions) {

		System.out.println("exportResources(ExportTarget target, boolean exportAllVersions) ");
		// Exporting everything means building the same selection map with every server name and
		// reusing the selective export.
		HashMap selectedResources = getAllPServersNames();
		return exportResources(target, selectedResources, exportAllVersions);
	}

	public ArrayList getAvailableResourceNames(String whereClause) {

		System.out.println("getAvailableResourceNames() ");
		return getPServersList(whereClause);
	}
}
