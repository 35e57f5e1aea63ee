package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.services.SDI;

import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The service definitions (SDI) as the configuration wizards show them: the parameters that an
 * instance of a definition is edited with, and the status a new instance starts in.
 */
public class ServiceDefinition {
	/**
	 * The parameters of the definition's page of that kind ("instance"): the definition's own and
	 * those of the instance, by name; empty when there is no such definition.
	 */
	public ArrayList getServiceGroups(String definitionName, String kind, Properties instanceParms) {
		SDI sdi = SDI.get(definitionName);
		if (sdi == null)
			return new ArrayList();
		TreeSet names = new TreeSet(sdi.getParms().stringPropertyNames());
		if (instanceParms != null)
			names.addAll(instanceParms.stringPropertyNames());
		return new ArrayList(names);
	}

	/** "ACTIVE" for a definition that exists, null for none. */
	public String getServiceStatus(String definitionName) {
		return SDI.get(definitionName) == null ? null : "ACTIVE";
	}
}
