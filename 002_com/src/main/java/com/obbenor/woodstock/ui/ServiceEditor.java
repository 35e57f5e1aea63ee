package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.Properties;

import com.obbenor.woodstock.services.SII;

/**
 * Edits the parameters of a service instance in the configuration wizard.
 */
public class ServiceEditor extends WizardObject {

	private final SII sii;

	public ServiceEditor(SII sii) {
		this.sii = sii;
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
