package com.obbenor.woodstock.util;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String helpers that take their values from a workflow. */
public class StringUtil {
	/** A token: "${name}". Its form is in no file of the callers, so a plain one is used. */
	private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * The text with each token replaced by the step parameter or process data value of that name
	 * (as WorkFlowContext.getParm gives it); a token with no value stays as written.
	 */
	public static String replaceSubstitutionTokens(String text, WorkFlowContext wfc) {
		Matcher m = TOKEN.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = wfc.getParm(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
