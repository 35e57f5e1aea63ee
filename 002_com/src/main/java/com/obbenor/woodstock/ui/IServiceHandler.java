package com.obbenor.woodstock.ui;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A page handler of the service configuration wizard: it reads the service's parameters from the
 * editor, takes the values posted on each step, and writes them back on save.
 */
public interface IServiceHandler {

	void init(WizardObject serviceEditor, HttpServletRequest request, HttpServletResponse response);

	/** Takes the posted values of the current step; returns an error text, or null. */
	String processVars(Wizard wiz, int wizardAction, HttpServletRequest request, HttpServletResponse response);

	String getSummaryInfoHtml();

	String getWizardSummaryInfoHtml(Wizard wiz);

	boolean save();
}
