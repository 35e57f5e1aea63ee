package com.obbenor.woodstock.ui;

/**
 * A step of a configuration wizard; an inactive page is skipped. Its page type may be given as
 * "type:activity" where the page's bean draws it under another name than the type.
 */
public class WizardStep {
	public String pageType;
	/** What the page's bean draws for the step; the page type unless given. */
	public String activity;
	/** The step's name in the log. */
	public String displayname;
	public boolean active = true;

	public WizardStep(String pageType) {
		String[] typeAndActivity = pageType.split(":", 2);
		this.pageType = displayname = typeAndActivity[0];
		activity = typeAndActivity[typeAndActivity.length - 1];
	}
}
