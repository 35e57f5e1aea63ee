package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.Properties;

import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;

/**
 * Edits the parameters of a service instance in the configuration wizard.
 */
public class ServiceEditor extends WizardObject {

	private final SII sii;
	private ArrayList serviceGroups;
	private String serviceStatus;
	private boolean fromAS2Wizard;
	private String displayName;

	public ServiceEditor(SII sii) {
		this.sii = sii;
	}

	/** Edits the instance with the parameter groups and status of its definition (ServiceDefinition). */
	public ServiceEditor(SII sii, ArrayList serviceGroups, String serviceStatus) {
		this.sii = sii;
		this.serviceGroups = serviceGroups;
		this.serviceStatus = serviceStatus;
	}

	/** Makes the instance one of the definition of that name, with its parameter groups and status. */
	public void setServiceType(String definitionName, ArrayList serviceGroups, String serviceStatus) {
		sii.setSDI(SDI.get(definitionName));
		this.serviceGroups = serviceGroups;
		this.serviceStatus = serviceStatus;
	}

	public SII serviceInstance() {
		return sii;
	}

	/** The parameter's value: the instance's own, else its definition's default; null when neither has it. */
	public String getParam(String name) {
		return sii.getAllParms().getProperty(name);
	}

	public void setName(String name) {
		sii.setServiceName(name);
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** Set when the AS2 wizard, not the user, edits the instance. */
	public void setFromAS2Wizard(boolean fromAS2Wizard) {
		this.fromAS2Wizard = fromAS2Wizard;
	}

	public void save() {
		sii.save();
	}

	public Properties serviceParms() {
		return sii.getParms();
	}

	/** Sets the parameter; a null value removes it. */
	public void setParam(String name, String value) {
		if (value == null)
			sii.removeProperty(name);
		else
			sii.addProperty(name, value);
	}

	/** The environments (nodes) the instance runs in. */
	public ArrayList getTargetEnvs() {
		ArrayList envs = new ArrayList();
		if (sii.getTargetEnv() != null)
			envs.add(sii.getTargetEnv());
		return envs;
	}
}
