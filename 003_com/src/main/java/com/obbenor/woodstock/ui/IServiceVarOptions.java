package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.NameValuePairs;

import javax.servlet.http.HttpSession;

/**
 * Lists the choices of a service parameter shown as a selection on a form (SSH remote profiles,
 * perimeter servers, ...): display name and stored value of each.
 */
public interface IServiceVarOptions {
	NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session);
}
