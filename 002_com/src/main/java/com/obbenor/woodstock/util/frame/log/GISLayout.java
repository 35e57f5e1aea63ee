package com.obbenor.woodstock.util.frame.log;

import org.apache.log4j.PatternLayout;

/**
 * The log4j layout for events handed to a platform logger: the platform logger adds time and
 * level, so the layout gives the category and the message.
 */
public class GISLayout extends PatternLayout {
	public GISLayout() {
		super("[%c] %m");
	}
}
