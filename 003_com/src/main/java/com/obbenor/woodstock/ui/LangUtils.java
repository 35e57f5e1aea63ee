package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.ui.jspbean.LangBean;

import javax.servlet.http.HttpServletRequest;

/** The language of the admin UI's pages for a user. */
public class LangUtils {
	/** The texts of the node's default language. */
	public static LangBean defaultlangbean = new LangBean();

	/**
	 * The texts in the user's language, else in the first language the browser asks for; null when
	 * neither is known.
	 */
	public static LangBean getLangBean(String userName, HttpServletRequest request) {
		User u = SecurityManager.getInstance().getUser(userName);
		String code = u == null ? null : u.getLanguage();
		if (code == null && request.getLocale() != null)
			code = request.getLocale().getLanguage();
		return code == null || code.length() == 0 ? null : new LangBean(code);
	}
}
