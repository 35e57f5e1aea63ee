package com.obbenor.woodstock.ui.jspbean;

/**
 * A bean that renders the inputs of a wizard page.
 */
public interface WizardBean {
	String getInputs();
}
