package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ui.security.UserAuthoObject;

/**
 * A user as EntityObject hands it out, with the home it is read from, the part of the UI it may
 * reach (accessibility: 1 all, 2 AS2, 4 dashboard, 5 C:D secure proxy) and its theme (-1 none).
 */
public class EntityAutho {
	public UserAutho theAutho = null;

	public UserAuthoObject authoHome;

	private int accessibility;

	private int theme;

	public EntityAutho(UserAuthoObject authoHome) {
		this.authoHome = authoHome;
	}

	public int getAccessibility() {
		return accessibility;
	}

	public void setAccessibility(int accessibility) {
		this.accessibility = accessibility;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}
}
