package com.obbenor.woodstock.ui;

/**
 * What the admin UI's pages share; the log is the one of {@link BaseUIGlobals}.
 */
public class UIGlobals extends BaseUIGlobals {
}
