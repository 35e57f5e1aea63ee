package com.obbenor.woodstock.ui.jspbean;

/**
 * The search a list page's request asks for: by name (keyname) or by first letter or "all"
 * (alphalist); null where it asks for none.
 */
public class InitOdetteFTPBaseBeanResult {
    public String keyname;
    public String alphalist;
}
