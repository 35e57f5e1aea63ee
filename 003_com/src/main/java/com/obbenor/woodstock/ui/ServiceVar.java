package com.obbenor.woodstock.ui;

/**
 * The form definition of a service parameter: the name of the option list its choices come from,
 * and the size of its input field.
 */
public class ServiceVar {
	private final String optionName;
	private final String htmlSize;

	public ServiceVar(String optionName, String htmlSize) {
		this.optionName = optionName;
		this.htmlSize = htmlSize;
	}

	public String getOptionName() {
		return optionName;
	}

	public String getHtmlSize() {
		return htmlSize;
	}
}
