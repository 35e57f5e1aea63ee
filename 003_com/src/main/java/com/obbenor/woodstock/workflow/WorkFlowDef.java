package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/**
 * A business process definition. The node's definitions are listed in the "workflows" properties,
 * one "name=id" each; "name.storageType" sets the storage type of its documents.
 */
public class WorkFlowDef {
	public static final String PROPERTIES = "workflows";

	private final int id;
	private final String name;

	public WorkFlowDef(int id) throws InvalidWorkFlowDefException {
		this.id = id;
		this.name = getNameForID(id);
		if (name == null)
			throw new InvalidWorkFlowDefException("No business process definition " + id);
	}

	private static Properties definitions() {
		Properties p = Manager.getProperties(PROPERTIES);
		return p == null ? new Properties() : p;
	}

	/** The id of the definition of that name, or -1; callers handle the SQLException of a definition store. */
	public static int getIDForName(String name) throws java.sql.SQLException {
		String id = name == null ? null : definitions().getProperty(name);
		return id == null ? -1 : Integer.parseInt(id.trim());
	}

	/** The name of the definition of that id, or null. */
	public static String getNameForID(int id) {
		Properties p = definitions();
		for (String name : p.stringPropertyNames()) {
			if (!name.contains(".") && p.getProperty(name).trim().equals(String.valueOf(id)))
				return name;
		}
		return null;
	}

	/** The names of the definitions that contain the filter (any case), sorted; all for a null or empty filter. */
	public static ArrayList<String> getBPNameList(String filter) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : definitions().stringPropertyNames()) {
			if (!name.contains(".") && (filter == null || name.toLowerCase().contains(filter.toLowerCase())))
				names.add(name);
		}
		Collections.sort(names);
		return names;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStorageType() {
		String type = definitions().getProperty(name + ".storageType");
		return type == null ? Document.getDefaultDocumentStorageType() : Integer.parseInt(type.trim());
	}
}
