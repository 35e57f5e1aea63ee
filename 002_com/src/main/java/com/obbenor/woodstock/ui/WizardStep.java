package com.obbenor.woodstock.ui;

/**
 * A step of a configuration wizard; an inactive page is skipped.
 */
public class WizardStep {
	public String pageType;
	public boolean active = true;

	public WizardStep(String pageType) {
		this.pageType = pageType;
	}
}
