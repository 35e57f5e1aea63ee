package com.obbenor.woodstock.ui;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A configuration wizard: its pages in order, the current step, the user's session, the object
 * it edits and the thread that commits it. It is held in the session under "wizard".
 */
public class Wizard {
	/** The request parameter that carries the activity code of the posted form. */
	public static final String ACTIVITY = "activity";

	/** What the wizard was opened for: 1 remove, 2 edit, 3 new. */
	public int action;
	/** The page that shows the wizard's steps. */
	public String page;

	private HttpSession session;
	private WizardObject object;
	private final List<WizardStep> pages = new ArrayList<WizardStep>();
	private int step;
	private CommitThread commitObj;

	public Wizard(HttpSession session, WizardObject object, String... pageTypes) {
		this.session = session;
		this.object = object;
		for (String pageType : pageTypes)
			pages.add(new WizardStep(pageType));
	}

	/** Gives the wizard the session and the object it edits, for the action, at its first active step. */
	public void setUp(HttpSession session, WizardObject object, int action) {
		this.session = session;
		this.object = object;
		this.action = action;
		step = 0;
		if (!getStep().active)
			move(1);
	}

	/** Goes to the next (1) or previous (-1) active step; stays where it is when there is none. */
	public void move(int by) {
		for (int i = step + by; i >= 0 && i < pages.size(); i += by) {
			if (pages.get(i).active) {
				step = i;
				return;
			}
		}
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

	public CommitThread commitObj() {
		return commitObj;
	}

	public void setCommitObj(CommitThread commitObj) {
		this.commitObj = commitObj;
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
