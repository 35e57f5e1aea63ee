package com.obbenor.woodstock.ui;

/**
 * A step of a configuration wizard; an inactive page is skipped.
 */
public class WizardPage {
	public String pageType;
	public boolean active = true;

	public WizardPage(String pageType) {
		this.pageType = pageType;
	}
}
