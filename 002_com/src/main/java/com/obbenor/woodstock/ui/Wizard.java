package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A configuration wizard: its pages in order, the current step, the user's session and the object
 * it edits.
 */
public class Wizard {
	/** The request parameter that carries the activity code of the posted form. */
	public static final String ACTIVITY = "activity";

	private final HttpSession session;
	private final WizardObject object;
	private final List<WizardStep> pages = new ArrayList<WizardStep>();
	private int step;

	public Wizard(HttpSession session, WizardObject object, String... pageTypes) {
		this.session = session;
		this.object = object;
		for (String pageType : pageTypes)
			pages.add(new WizardStep(pageType));
	}

	public WizardStep getStep() {
		return pages.get(step);
	}

	public void setStep(int step) {
		this.step = step;
	}

	public HttpSession session() {
		return session;
	}

	public WizardObject getWizardObject() {
		return object;
	}

	public WizardObject editObj() {
		return object;
	}

	public void setActiveStatus(String pageType, boolean active) {
		for (WizardStep page : pages) {
			if (page.pageType.equals(pageType))
				page.active = active;
		}
	}

	/** The activity code of the posted form, 0 when there is none. */
	public int getActivity(HttpServletRequest request) {
		String activity = request.getParameter(ACTIVITY);
		try {
			return activity == null ? 0 : Integer.parseInt(activity.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
