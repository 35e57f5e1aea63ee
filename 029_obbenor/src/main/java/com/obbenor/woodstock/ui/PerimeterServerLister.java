/*
 * Builds the drop-down options that pair an SI node with a perimeter server. Each node from
 * GISNodeLister gets a "local" entry, then each stored perimeter server gets one, labelled "node &
 * name" with value "node|name". When a ServiceEditor supplies target environments, only those
 * nodes are kept, unless "all" is among them. An empty result becomes one entry with the localized
 * no-server label and an empty value; otherwise the list is sorted.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

public class PerimeterServerLister implements IServiceVarOptions
{
	public PerimeterServerLister()
	{
	}

	public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session)
	{
		NameValuePairs nvp = null;
		LangBean langbean = null;
		Object o = null;
		ArrayList targetEnvs = null;
		try
		{
			if (UIGlobals.out != null && UIGlobals.out.debug) {
				UIGlobals.out.logDebug("PerimeterServerLister.java editObj: "+editObj);
			}
			// A null session or a missing langbean raises an exception here or in the getValue
			// call below; it is caught and logged, and null is returned.
			langbean = (LangBean) session.getAttribute("langbean");
			if (editObj != null && editObj instanceof ServiceEditor)
			{
				ServiceEditor se = (ServiceEditor)editObj;
				if (se != null)
				{
					targetEnvs = se.getTargetEnvs(); // GIS Nodes
				}
			}
			nvp = getOptionListX(targetEnvs, optionName, langbean.getValue("Label.No.PServer"));
		}
		catch (Exception e)
		{
			LogService.out.logException(e);
		}
		finally
		{
			langbean = null;
		}
		return nvp;
	} 
	
	public static NameValuePairs getOptionListX(ArrayList targetEnvs, String optionName, String LabelNoPServerStr)
	{
		NameValuePairs nvp = new NameValuePairs();
		boolean filterNodes = true;
		// A null list or one containing "all" turns filtering off, so every node appears.
		if (targetEnvs==null || targetEnvs.contains("all"))
			filterNodes = false;

		try
		{
			if (UIGlobals.out != null && UIGlobals.out.debug) {
				UIGlobals.out.logDebug("editObj: "+optionName);
			}
			
			NameValuePairs allGISNodes = new NameValuePairs();
			GISNodeLister gisLister = new GISNodeLister();
			allGISNodes = gisLister.getOptionList("GISNodes", null, null);
			for (int i = 0; i < allGISNodes.size(); i++) {
				String nodeName = allGISNodes.getElement(i).name.trim();
				if (nodeName != null && !nodeName.trim().equals("")) {
					if (!filterNodes || (filterNodes && targetEnvs.contains(nodeName))) {
						// For node "n1" this gives label "n1 & local" and value "n1|local".
						String name = nodeName + " & " + "local";
						String value = nodeName+ "|" + "local";							
						nvp.addElement(name, value);
					}
				}
			}

			// PERIMETER SERVER
			PsServerInfo[] pServers = PsServerInfoDb.listAll();
			// Servers are filtered by their trimmed node name, the same way as the local entries
			// above.
			for (int i=0; i < pServers.length; i++)
			{
				String nodeName = pServers[i].getGisNode().trim();
				if (!filterNodes || (filterNodes && targetEnvs.contains(nodeName)))
				{
					String name = nodeName + " & " + pServers[i].getPsName();
					String value = nodeName+ "|" + pServers[i].getPsName();							
					nvp.addElement(name, value);
				}
			}
		}
		catch (Exception e)
		{
			LogService.out.logException(e);
		}

		if (nvp.size() == 0) {
			nvp.addElement(LabelNoPServerStr, "");
		} else {
        	nvp.sort(false);
		}
		return nvp;
	}
}
