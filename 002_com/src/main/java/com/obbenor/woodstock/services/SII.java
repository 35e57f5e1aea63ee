package com.obbenor.woodstock.services;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A service instance: a named, configured service of one definition (SDI). Instances are read
 * from the "services" properties: "instance.definition" names the SDI, "instance.parameter" gives
 * a parameter, "instance.targetEnv" the node it runs on, "instance.active" (true/false) whether
 * it is active. Saved instances are kept for the node's lifetime.
 */
public class SII {
	public static final String PROPERTIES = "services";
	private static final Map<String, SII> saved = new HashMap<String, SII>();

	private String name;
	private SDI sdi;
	private Properties parms = new Properties();
	private String targetEnv;
	private boolean active;
	private boolean loaded;

	public SII() {
	}

	public SII(SDI sdi) {
		this.sdi = sdi;
	}

	public static SII get(String name) {
		return get(name, true);
	}

	/**
	 * The instance of that name, or null when there is none. With mustExist false a missing
	 * instance comes back as a new, unsaved one of that name.
	 */
	public static SII get(String name, boolean mustExist) {
		if (name == null)
			return null;
		synchronized (saved) {
			SII sii = saved.get(name);
			if (sii != null)
				return sii;
		}
		Properties p = SDI.prefixed(Manager.getProperties(PROPERTIES), name);
		SII sii = new SII();
		sii.name = name;
		if (p == null)
			return mustExist ? null : sii;
		sii.sdi = SDI.get(p.getProperty("definition"));
		sii.targetEnv = (String) p.remove("targetEnv");
		sii.active = !"false".equalsIgnoreCase((String) p.remove("active"));
		p.remove("definition");
		sii.parms = p;
		sii.loaded = true;
		synchronized (saved) {
			saved.put(name, sii);
		}
		return sii;
	}

	public String getName() {
		return name;
	}

	public void setServiceName(String name) {
		this.name = name;
	}

	public SDI getSDI() {
		return sdi;
	}

	/** Makes this an instance of that definition. */
	public void setSDI(SDI sdi) {
		this.sdi = sdi;
	}

	/** The instance's own parameters. */
	public Properties getParms() {
		return parms;
	}

	public void setParms(Properties parms) {
		this.parms = new Properties();
		this.parms.putAll(parms);
	}

	/** The definition's defaults with the instance's own parameters over them. */
	public Properties getAllParms() {
		Properties all = new Properties();
		if (sdi != null)
			all.putAll(sdi.getParms());
		all.putAll(parms);
		return all;
	}

	public void addProperty(String parm, String value) {
		parms.setProperty(parm, value);
	}

	public void removeProperty(String parm) {
		parms.remove(parm);
	}

	public String getTargetEnv() {
		return targetEnv;
	}

	public void setTargetEnv(String targetEnv) {
		this.targetEnv = targetEnv;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** 1 when the instance is active, 0 when not. */
	public int getActiveStatus() {
		return active ? 1 : 0;
	}

	/** 1 activates the instance, 0 deactivates it. */
	public void setActiveStatus(int status) {
		active = status == 1;
	}

	public void activate() {
		active = true;
	}

	/** Deactivates the saved instance; SIIException for one that was never saved. */
	public void deactivate() throws SIIException {
		if (!loaded)
			throw new SIIException("The service instance " + name + " is not saved");
		active = false;
	}

	public void save() {
		save(false, null);
	}

	/** Keeps the instance under its name; the flag and user are those of the change. */
	public void save(boolean flag, String user) {
		if (name == null)
			throw new IllegalStateException("A service instance needs a name before it is saved");
		loaded = true;
		synchronized (saved) {
			saved.put(name, this);
		}
	}

	/** Forgets the instance; its business process and schedule go with it in a full node. */
	public void delete() throws com.obbenor.woodstock.workflow.InvalidWorkFlowDefException,
			com.obbenor.woodstock.util.frame.schedule.ScheduleException {
		synchronized (saved) {
			saved.remove(name);
		}
		loaded = false;
	}

	/** An unsaved copy of the instance, with its own parameters. */
	public SII copySII() {
		SII copy = new SII(sdi);
		copy.name = name;
		copy.setParms(parms);
		copy.targetEnv = targetEnv;
		copy.active = active;
		return copy;
	}

	public String toString() {
		return "SII[" + name + ", " + sdi + ", active=" + active + "]";
	}
}
