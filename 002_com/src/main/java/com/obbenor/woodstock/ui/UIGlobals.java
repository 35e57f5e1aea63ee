package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * What the admin UI's pages share.
 */
public class UIGlobals {
	/** The UI's log. */
	public static Logger out = LogService.getLogger("ui");
}
